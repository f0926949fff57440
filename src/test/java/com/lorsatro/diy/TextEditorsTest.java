/*
 * Starts the two edit screens directly with their input extras, then checks what they display and
 * the result intent each sets when its confirm button is clicked.
 */
package com.lorsatro.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.TestServer;

/** The two text screens nothing starts: each shows the text it is given and hands back the edit. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorsTest {

    @Before
    public void setUp() throws Exception {
        // The session is reset before each test.
        TestServer.freshSession();
    }

    @Test
    public void contentEditorCountsTheTextAndHandsItBackWithItsId() {
        Intent start = new Intent().putExtra(ContentEditor.DATA_ID, 4).putExtra(ContentEditor.DEFAULT_CONTENT, "Hello");
        ContentEditor editor = Robolectric.buildActivity(ContentEditor.class, start).setup().get();
        TextView title = (TextView) editor.findViewById(R.id.content_editor_title);
        // The title counts characters: "Hello" gives 5, and after the edit "Hello you", space
        // included, gives 9.
        assertEquals(String.format(editor.getString(R.string.content_title_format), 5), title.getText().toString());
        ((EditText) editor.findViewById(R.id.content_editor_edit)).setText("Hello you");
        // The count updates as soon as the text is set, with no settle needed.
        assertEquals(String.format(editor.getString(R.string.content_title_format), 9), title.getText().toString());
        editor.findViewById(R.id.content_editor_right).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        // The DATA_ID comes back unchanged; the default 0 would mean it was missing.
        assertEquals(4, result.getIntExtra(ContentEditor.DATA_ID, 0));
        assertEquals("Hello you", result.getStringExtra(ContentEditor.RESULT_CONTENT));
    }

    @Test
    public void pageEditTextShowsTheTitleAndTextAndHandsBackTheEditWithItsParameters() {
        // A HashMap is Serializable, so it goes out as an extra and comes back equal.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("field", "nick");
        Intent start = new Intent().putExtra("edit_text_title", "Nickname").putExtra("edit_text_msg", "amy")
                .putExtra("edit_text_param", param);
        PageEditText page = Robolectric.buildActivity(PageEditText.class, start).setup().get();
        assertEquals("Nickname", ((TextView) page.findViewById(R.id.page_edit_text_title)).getText().toString());
        EditText input = (EditText) page.findViewById(R.id.page_edit_text_input);
        assertEquals("amy", input.getText().toString());
        input.setText("amy lee");
        page.findViewById(R.id.page_edit_text_next).performClick();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("amy lee", result.getStringExtra("edit_text_msg"));
        assertEquals(param, result.getSerializableExtra("edit_text_param"));
    }
}
