package com.lorsatro.diy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Callers chain the results (parseJson into parseDouble, parse of asset text that may be missing
 * into parseList) and iterate the lists, so nothing may throw or return a null list.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonHandlerTest {

    @Test
    public void readsAreNullSafeAndGiveDefaults() throws Exception {
        assertNull(JsonHandler.parse(null));
        assertNull(JsonHandler.parse("not json"));
        JSONObject missing = JsonHandler.parseJson(null, "default_price");
        assertNull(missing);
        assertEquals(0, JsonHandler.parseInt(missing, "id"));
        assertEquals(0f, JsonHandler.parseDouble(missing, "original_price"), 0f);
        assertFalse(JsonHandler.parseBoolean(missing, "is_gift"));
        assertEquals("", JsonHandler.parseString(missing, "name"));
        assertTrue(JsonHandler.parseList(JsonHandler.parse(null), "rect").isEmpty());
        assertTrue(JsonHandler.parseStringList(missing, "styles").isEmpty());
        assertEquals(0, JsonHandler.getResult(missing));

        JSONObject obj = JsonHandler.parse(
                "{\"name\":null,\"rect\":[{\"min_x\":0.25}],\"styles\":[\"red\"],\"result\":-1}");
        assertEquals("", JsonHandler.parseString(obj, "name"));
        assertEquals("", JsonHandler.parseString(obj, "absent"));
        assertEquals(0.25f, JsonHandler.parseDouble(JsonHandler.parseList(obj, "rect").get(0), "min_x"), 0f);
        assertEquals("red", JsonHandler.parseStringList(obj, "styles").get(0));
        assertEquals(-1, JsonHandler.getResult(obj));
    }
}
