package services;

import com.aldano.component.componentlib.service.JsonService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JsonService over Gson.
 */
public class JsonServiceImpl implements JsonService {
    private final Gson gson = new Gson();

    @Override
    public String toJsonString(Object object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T parseObject(String text, Class<T> tClz) {
        return gson.fromJson(text, tClz);
    }

    @Override
    public <L> List<L> parseArray(String text, Class<L> lClz) {
        return gson.fromJson(text, TypeToken.getParameterized(List.class, lClz).getType());
    }
}
