package app.ads;

import org.json.JSONObject;

/** Turns an object into its JSON form. */
public interface JsonEncoder {
    /**
     * Takes any Object; the implementation decides which types it accepts.
     */
    JSONObject toJson(Object obj);
}
