package com.elravo.main.analytics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event parameters from the game's flat JSON object: integer values go to intValues, every other
 * value to stringValues as text. Malformed JSON throws IllegalArgumentException.
 */
public class DataAnalytics
{
    public Map<String, Integer> intValues = new LinkedHashMap<String, Integer>();
    public Map<String, String> stringValues = new LinkedHashMap<String, String>();

    public DataAnalytics(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Integer)
                {
                    intValues.put(key, (Integer) value);
                }
                else
                {
                    stringValues.put(key, String.valueOf(value));
                }
            }
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("DataAnalytics: malformed json " + json, e);
        }
    }
}
