/*
 * Shows a dialog of three cascading spinners for province, city and zone, each filled from a
 * SQLite database bundled as an asset. Callers chain putArgument to preset an address and
 * setCallback to receive the choice. onCreate reads the preset, onCreateDialog builds the
 * adapters, and prepare restores the preset in province, city, zone order. Later selection events
 * reload the lower lists through onItemSelected, with skip holding back the events raised by that
 * restore. Pressing the right button dismisses the dialog and passes the three selected names to
 * the callback.
 */
package com.lorsatro.diy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.AddressDialog;

public class AddressPickerFragment extends DialogFragment
        implements AdapterView.OnItemSelectedListener
{
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mZoneSpinner;
    private ArrayAdapter<String> mProvinceAdapter;
    private ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mZoneAdapter;
    private SQLiteAssetHelper mHelper;
    private String province;
    private String city;
    private String zone;
    private Callback callback;
    // Number of initial selection events to ignore while a preset address is restored
    int skip = 3;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null)
        {
            province = b.getString("province");
            city = b.getString("city");
            zone = b.getString("zone");
            // Without a preset province there is nothing to restore, so every selection event is
            // handled from the start.
            if (province == null)
                skip = 0;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mHelper = new MyDatabase(getActivity());
    }

    /**
     * Stores the preset names as arguments and returns this for chaining; call it before the
     * fragment is added so onCreate can read them.
     */
    public AddressPickerFragment putArgument(String province, String city, String zone)
    {
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("zone", zone);
        setArguments(bundle);
        return this;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // mHelper is also created in onAttach; each query below opens and closes its own database
        // through it.
        mHelper = new MyDatabase(getActivity());
        AddressDialog dialog = new AddressDialog(getActivity());
        mProvinceSpinner = dialog.getProvinceSpinner();
        mCitySpinner = dialog.getCitySpinner();
        mZoneSpinner = dialog.getZoneSpinner();

        mProvinceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        mProvinceAdapter.setDropDownViewResource(R.layout.address_spinner);
        // Only the province list is filled here; the city and zone lists stay empty until prepare
        // or a selection loads them.
        getProvinces(mProvinceAdapter);
        mProvinceSpinner.setAdapter(mProvinceAdapter);
        mProvinceSpinner.setOnItemSelectedListener(this);

        mCityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        mCityAdapter.setDropDownViewResource(R.layout.address_spinner);
        mCitySpinner.setAdapter(mCityAdapter);
        mCitySpinner.setOnItemSelectedListener(this);

        mZoneAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        mZoneAdapter.setDropDownViewResource(R.layout.address_spinner);
        mZoneSpinner.setAdapter(mZoneAdapter);
        mZoneSpinner.setOnItemSelectedListener(this);
        prepare();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Any button dismisses the dialog, but only btn_right reports the selection, and callback
        // is used without a null check, so setCallback must be called before that button is
        // pressed.
        dialog.setLeaveDialogListener(new AddressDialog.LeaveDialogListener()
        {
            public void onClick(View v)
            {
                dismiss();
                switch (v.getId())
                {
                    case R.id.btn_right:
                        String p = (String) mProvinceSpinner.getSelectedItem();
                        String c = (String) mCitySpinner.getSelectedItem();
                        String s = (String) mZoneSpinner.getSelectedItem();
                        callback.onConfirm(p, c, s);
                        break;
                }
            }
        });
        return dialog;
    }

    /**
     * Order matters: the city adapter is filled only after the province is selected, and the zone
     * adapter only after the city, because each lookup uses the name of the level above.
     * ArrayAdapter.getPosition returns -1 for a name that is not in the list.
     */
    private void prepare()
    {
        int provincepos = mProvinceAdapter.getPosition(province);
        if (mProvinceAdapter.getCount() > provincepos)
        {
            mProvinceSpinner.setSelection(provincepos);
            getCity(mCityAdapter, province);
        }
        int citypos = mCityAdapter.getPosition(city);
        if (mCityAdapter.getCount() > citypos)
        {
            mCitySpinner.setSelection(citypos);
            getZone(mZoneAdapter, city);
        }
        int zonepos = mZoneAdapter.getPosition(zone);
        if (mZoneAdapter.getCount() > zonepos)
        {mZoneSpinner.setSelection(zonepos);}
    }


    /**
     * Chinese locales list every province row except id 32, and other locales list only row 32.
     * Column index 1 of each row is the display name, and the adapter is cleared first so repeated
     * calls do not duplicate entries.
     */
    private void getProvinces(ArrayAdapter<String> adapter)
    {
        Cursor c;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (Utils.isZh(getActivity()))
        {
            c = db.rawQuery("select * from province where id<>32", null);
        }
        else
        {
            c = db.rawQuery("select * from province where id=32", null);
        }
        adapter.clear();
        while (c.moveToNext())
        {
            adapter.add(c.getString(1));
        }
        adapter.notifyDataSetChanged();
        c.close();
        db.close();
    }

    private void getCity(ArrayAdapter<String> adapter, String province)
    {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The subquery turns the province name into its code and matches cities by parent_code;
        // String.valueOf binds a null name as the text "null".
        Cursor c = db.rawQuery(
                "select * from city where parent_code = " +
                        "(select code from province where name = ?)", new String[]{String.valueOf(province)});
        adapter.clear();
        while (c.moveToNext())
        {
            adapter.add(c.getString(1));
        }
        adapter.notifyDataSetChanged();
        c.close();
        db.close();
    }

    private void getZone(ArrayAdapter<String> adapter, String city)
    {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Same pattern one level down: the city name becomes a code, then zones with that
        // parent_code are listed.
        Cursor c = db.rawQuery(
                        "select * from zone where parent_code = " +
                                "(select code from city where name = ?)",
                new String[]{String.valueOf(city)});
        adapter.clear();
        while (c.moveToNext())
        {
            adapter.add(c.getString(1));
        }
        adapter.notifyDataSetChanged();
        c.close();
        db.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Post-decrement compares the old value: with skip at 3, the first three events see 3, 2
        // and 1 and are ignored, and the fourth sees 0 and is handled, so the selections made by
        // prepare do not reset the restored lists.
        if (skip-- <= 0)
        {
            if (parent == mProvinceSpinner)
            {
                // A new province reloads the cities, then fills the zones from the first city in
                // the new list.
                if (mCitySpinner.getChildCount() > 0)
                {mCitySpinner.setSelection(-1);}
                getCity(mCityAdapter, mProvinceAdapter.getItem(position));
                getZone(mZoneAdapter, mCityAdapter.getItem(0));
            }
            else if (parent == mCitySpinner)
            {
                if (mZoneSpinner.getChildCount() > 0)
                {mZoneSpinner.setSelection(-1);}
                getZone(mZoneAdapter, mCityAdapter.getItem(position));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    public AddressPickerFragment setCallback(Callback callback)
    {
        this.callback = callback;
        return this;
    }

    /**
     * Opens the bundled asset database named address; forcing upgrade at the same version makes an
     * older installed copy be replaced by the asset instead of upgraded in place.
     */
    private class MyDatabase extends SQLiteAssetHelper
    {

        private static final String DATABASE_NAME = "address";
        private static final int DATABASE_VERSION = 2;

        public MyDatabase(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            setForcedUpgradeVersion(DATABASE_VERSION);

        }

    }

    public interface Callback
    {
        void onConfirm(String province, String city, String zone);
    }
}
