package app.ads;

import org.json.JSONObject;

/** Turns a JSON object into the object that it describes. */
public interface JsonDecoder {
    /**
     * Returns Object, so the result's type is not checked here.
     */
    Object fromJson(JSONObject json);
}
