/*
 * Keeps a local SQLite copy of phone brands and their models in one flat table, with one row per
 * model. savePhoneInfo replaces the whole table from a list of brand beans, and getAllPhoneModle
 * rebuilds that grouping by walking the rows. getPhoneInfo looks up one model's id and picture URL
 * and also stores the result in the Session singleton. Every method opens its own handle from
 * DBBase and closes it before returning.
 */
package com.lorsatro.mall.imge.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.PhoneInfoData;
import com.lorsatro.mall.imge.api.javabeans.PhoneModelBean;

import java.util.ArrayList;
import java.util.List;

public class AllPhoneModelData extends DBBase {

    private String TABLE_NAME = "allPhoneModel";

    /**
     * Creates the table if it is absent, then closes the handle, so each later call opens a fresh
     * one.
     */
    public AllPhoneModelData(Context context) {
        super(context);
        SQLiteDatabase db = getDB();
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " (id INTEGER, brand VARCHAR, modelId INTEGER, model INTEGER,url VARCHAR,  _id INTEGER PRIMARY KEY AUTOINCREMENT);");
        db.close();
    }

    /**
     * The query filters by model only; brand is just copied into the saved PhoneInfoData. Returns
     * {modelId, url} for the first matching row, or null when anything throws. That includes the
     * no-match case, because reading from an empty cursor fails after moveToFirst.
     */
    public String[] getPhoneInfo(String brand, String modle) {

        SQLiteDatabase db = getDB();
        String[] selectionArgs = {};
        String[] column = {"modelId", "url"};

        Cursor query = null;
        try {
            query = db.query(TABLE_NAME, column, "model=?", new String[]{modle}, null, null, null);
            if (null == query)
                return null;
            query.moveToFirst();
            selectionArgs = new String[]{//
                    "" + query.getString(query.getColumnIndex("modelId")),//
                    "" + query.getString(query.getColumnIndex("url")),//
            };

            PhoneInfoData mInfoData = new PhoneInfoData();
            mInfoData.setBrand(brand);
            mInfoData.setModel(modle);
            mInfoData.setModel_id(selectionArgs[0]);
            mInfoData.setPic_url(selectionArgs[1]);

            // Side effect: the phone info held by Session is replaced even when the caller ignores
            // the return value.
            Session.getInstance().savePhoneInfo(mInfoData);

            query.close();
        } catch (Exception e) {
            e.printStackTrace();
            selectionArgs = null;
        } finally {
            if (query != null)
                query.close();
            db.close();
        }
        return selectionArgs;
    }

    /**
     * Each model entry is a String[] read as [0] modelId, [1] model name, [2] picture URL. The
     * delete and the inserts share one transaction. If any insert throws, the transaction is not
     * marked successful, so endTransaction rolls it back and the rows that the delete removed are
     * restored.
     */
    public void savePhoneInfo(List<PhoneModelBean> modelBeans) {
        SQLiteDatabase db = getDB();

        db.beginTransaction();
        try {
            // 清空数据
            db.execSQL("delete from " + TABLE_NAME);

            // 添加数据
            for (int i = 0; i < modelBeans.size(); i++) {
                for (int j = 0; j < modelBeans.get(i).getModle().size(); j++) {
                    db.execSQL("insert into " + TABLE_NAME + " (id,brand,modelId,model,url)values(?,?,?,?,?)", new String[]{//
                            modelBeans.get(i).getId(), //
                                    modelBeans.get(i).getBrand(), //
                                    modelBeans.get(i).getModle().get(j)[0], //
                                    modelBeans.get(i).getModle().get(j)[1], //
                                    modelBeans.get(i).getModle().get(j)[2] //
                    });
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Groups only consecutive rows with the same brand, because each row is compared with the last
     * bean built. For example, rows A, A, B, A give three beans: A with two models, B with one and
     * A with one.
     */
    public List<PhoneModelBean> getAllPhoneModle() {
        List<PhoneModelBean> mList = new ArrayList<PhoneModelBean>();
        PhoneModelBean mBean = new PhoneModelBean();
        List<String[]> modle = new ArrayList<String[]>();

        SQLiteDatabase db = getDB();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

        while (cursor.moveToNext()) {

            String brand = cursor.getString(cursor.getColumnIndex("brand"));

            // modle is the same list already set on mBean, so appending here extends the bean
            // already in mList.
            if (null != mBean.getBrand() && mBean.getBrand().equals(brand)) {
                modle.add(new String[]{
                        cursor.getString(cursor.getColumnIndex("modelId")),//
                        cursor.getString(cursor.getColumnIndex("model")), //
                        cursor.getString(cursor.getColumnIndex("url"))//
                });
                continue;
            } else {
                modle = new ArrayList<String[]>();
                mBean = new PhoneModelBean();
                mBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                mBean.setBrand(brand);

                // A row with an empty or null brand starts a bean that is never added. Later rows
                // with an empty brand match that bean and are appended to its unlisted list, so
                // they are dropped too.
                if (!TextUtils.isEmpty(mBean.getBrand())) {
                    modle.add(new String[]{
                            cursor.getString(cursor.getColumnIndex("modelId")),//
                            cursor.getString(cursor.getColumnIndex("model")), //
                            cursor.getString(cursor.getColumnIndex("url"))//
                    });

                    mBean.setModle(modle);
                    mList.add(mBean);
                }
            }
        }
        cursor.close();
        db.close();
        return mList;
    }
}
