package app.storage;

import com.google.gson.reflect.TypeToken;
import com.wx.engine.model.QueryUri;

import java.util.List;

/**
 * Captures the generic type List<QueryUri> so Gson can read JSON into a typed list.
 */
public class QueryUriListToken extends TypeToken<List<QueryUri>> {

}
