/*
 * Wraps one shared Gson instance with parsing helpers that repair a parsed JSON tree against the
 * target class's declared fields before binding it. parseObject runs fixObjectFields, which turns
 * nulls and wrong-shaped values into defaults. parseObjectIfValid and parseList run validateObject
 * and sanitizeArray, which replace values of the wrong JSON kind with JsonNull or drop array
 * items. These checkers recurse through nested objects, list element types and map value types,
 * editing the tree in place, so the repair must finish before gson.fromJson reads the tree. The
 * rest are thin aliases over fromJson, toJson and a null-on-error variant.
 */
package app.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers that clean up JSON values which don't match the field types of the
 * target class before parsing it.
 */
public class JsonUtils {

  /**
   * Shared by every helper here. Complex map key serialization writes maps whose keys aren't
   * strings or primitives as arrays of key/value pairs. The field is public and not final, so
   * assigning it changes every helper.
   */
  public static Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

  /**
   * Numeric and char types, both primitive and boxed. Boolean and String are left out because the
   * checkers test them in their own branches before calling isPrimitiveType. Only membership
   * matters, not order.
   */
  public static final Class<?>[] primitiveTypes =
      new Class[] { int.class, long.class, short.class, float.class, double.class,
          byte.class, char.class, Integer.class, Long.class, Short.class,
          Float.class, Double.class, Byte.class, Character.class };

  /**
   * The JSON kind isn't checked here, so text that isn't a JSON object makes fromJson throw. Null
   * text gives a null tree, which fixObjectFields ignores and the final bind turns into null.
   */
  public static <T> T parseObject(String json, Class<T> cls) {
    JsonObject obj = fromJson(json, JsonObject.class);
    fixObjectFields(obj, cls);
    return gson.fromJson(obj, cls);
  }

  public static <T> Field findField(Class<T> cls, String name) {
    try {
      if (!cls.equals(Object.class)) {
        // Only fields declared directly on cls are found, not inherited ones. A JSON key "return"
        // is matched to a field named returnObject, because return is a Java keyword. Any lookup
        // failure, or cls being Object, gives null.
        return cls.getDeclaredField("return".equals(name) ? "returnObject" : name);
      }
    } catch (Exception ignore) {
    }
    return null;
  }

  public static boolean isPrimitiveType(Class<?> s) {
    if (null == s) return false;
    boolean isLegalPrimitive = false;
    // Linear search using equals. For example, Integer.class and int.class give true, while
    // Boolean.class and String.class give false.
    for (Class<?> primitiveType : primitiveTypes) {
      if (s.equals(primitiveType)) {
        isLegalPrimitive = true;
        break;
      }
    }
    return isLegalPrimitive;
  }

  public static <T> T parseObjectIfValid(String json, Class<T> cls) {
    if (json == null || cls == null) {
      return null;
    }

    json = json.trim();
    boolean isPrimitive = cls.isAssignableFrom(List.class);

    // Only text that begins with '{' after trimming is parsed; arrays, scalars and blank text give
    // null. The tree is validated first, so mismatched values reach Gson as JsonNull.
    if (json.startsWith("{") && !isPrimitive) {
      JsonObject obj = gson.fromJson(json, JsonObject.class);
      validateObject(obj, cls);
      return gson.fromJson(obj, cls);
    }
    return null;
  }

  public static <T> List<T> parseList(String json, Class<T> cls) {
    List<T> list = null;
    // Gives null rather than an empty list when json or cls is null or the trimmed text doesn't
    // start with '['.
    if (json == null || cls == null) return list;
    json = json.trim();
    if (json.startsWith("[")) {
      JsonArray array = gson.fromJson(json, JsonArray.class);
      sanitizeArray(array, cls);
      list = new ArrayList<T>(array.size());
      // Items are bound one at a time after sanitizeArray. An item it set to JsonNull becomes a
      // null entry for object element types, and removed items are missing, so the list can be
      // shorter than the JSON array.
      for (JsonElement element : array) {
        list.add(gson.fromJson(element, cls));
      }
    }
    return list;
  }

  /**
   * Checks each item against cls and edits the array in place. String accepts any primitive.
   * Boolean accepts only JSON booleans. Numeric and char types accept only JSON numbers. A
   * non-java class accepts objects, whose fields are then validated. Lists accept arrays and maps
   * accept objects. Mismatched items become JsonNull. Items of unsupported java types, and items
   * whose check throws, are collected and removed after the loop, so indices stay stable during
   * iteration.
   */
  public static <T> void sanitizeArray(JsonArray array, Class<T> cls) {
    if (null == array || null == cls) return;
    JsonNull jsonNull = JsonNull.INSTANCE;
    ArrayList<JsonElement> needRemoveObjects = new ArrayList<JsonElement>();
    for (int i = 0; i < array.size(); i++) {
      JsonElement element = array.get(i);
      try {
        if (cls.equals(String.class)) {
          if (!element.isJsonPrimitive()) {
            array.set(i, jsonNull);
          }
        } else if (cls.equals(boolean.class) || cls.equals(Boolean.class)) {
          if (!element.isJsonPrimitive()) {
            array.set(i, jsonNull);
          } else {
            JsonPrimitive p = (JsonPrimitive) element;
            if (!p.isBoolean()) {
              //In order to avoid mistake, change to null
              array.set(i, jsonNull);
            }
          }
        } else if (isPrimitiveType(cls)) {
          //Numeric and char types only keep number values; anything else becomes null
          if (!element.isJsonPrimitive()) {
            array.set(i, jsonNull);
          } else {
            JsonPrimitive p = (JsonPrimitive) element;
            if (p.isBoolean()) {
              array.set(i, jsonNull);
            } else if (p.isString()) {
              array.set(i, jsonNull);
            }
          }
        } else if (!JsonElement.class.isAssignableFrom(cls)) {
          // Classes whose name doesn't start with java are treated as model classes. Array
          // classes, whose names start with '[', also pass this test, and their non-object items
          // are left untouched.
          if (!cls.getName().startsWith("java")) {
            if (element.isJsonObject()) {
              validateObject((JsonObject) element, cls);
            } else if (!cls.getName().startsWith("[")) {
              //Not an object and not an array type
              array.set(i, jsonNull);
            }
          } else if (List.class.isAssignableFrom(cls)) {
            if (element.isJsonArray()) {
              if (((Object) cls) instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) (Object) cls).getActualTypeArguments();
                if (null != types && types.length > 0) {
                  Class firstClass = (Class) types[0];
                  sanitizeArray((JsonArray) element, firstClass);
                }
              }
            } else {
              array.set(i, jsonNull);
            }
          } else if (Map.class.isAssignableFrom(cls)) {
            //A non-object value for a map becomes null; the values of an object
            //are validated against the map's value type.
            if (element.isJsonObject()) {
              if (((Object) cls) instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) (Object) cls).getActualTypeArguments();
                if (null != types && types.length > 1) {
                  Type fieldType = types[1];
                  JsonObject obj = (JsonObject) element;
                  Class valueClass = (Class) fieldType;
                  for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    JsonElement valueElement = entry.getValue();
                    if (valueElement.isJsonObject() && !valueClass.getName().startsWith("java")) {
                      validateObject((JsonObject) valueElement, valueClass);
                    }
                  }
                }
              }
            } else {
              array.set(i, jsonNull);
            }
          } else if (!cls.equals(Object.class)) {
            //Other java types are not supported, so the item is removed.
            needRemoveObjects.add(element);
          }
        }
      } catch (Exception e) {
        //The item doesn't fit the element type, so we need to remove it.
        needRemoveObjects.add(element);
      }
    }

    // Removal is by value: JsonArray.remove drops the first element equal to each collected one.
    for (JsonElement jsonElement : needRemoveObjects) {
      array.remove(jsonElement);
    }
  }

  public static <T> void stripNullsFromArray(JsonArray jsonArray, Class<T> cls) {
    if (null == jsonArray || null == cls) return;
    // Removes every JsonNull item and fixes object items against cls; other primitives and nested
    // arrays are kept as they are.
    for (int i = 0; i < jsonArray.size(); i++) {
      JsonElement element = jsonArray.get(i);
      if (element.isJsonNull()) {
        jsonArray.remove(element);
        // After a removal the next item shifts into index i, so stepping back makes the loop check
        // it. For example, [null, null, {}] removes index 0 twice and then fixes the object.
        i--;
      } else if (element instanceof JsonObject) {
        fixObjectFields((JsonObject) element, cls);
      }
    }
  }

  /**
   * Fills gaps so binding gives usable values. A null String becomes "". A non-array List becomes
   * an empty array, and nulls inside a list are dropped. Objects are fixed recursively. An array
   * under any other non-array, non-collection field becomes an empty object. Keys with no field
   * declared on cls throw NoSuchFieldException and are skipped.
   */
  public static <T> void fixObjectFields(JsonObject jsonObject, Class<T> cls) {
    if (null == jsonObject || null == cls) return;
    // One JsonPrimitive("") is shared by every null String field of this object; nested calls
    // create their own.
    JsonPrimitive defaultString = new JsonPrimitive("");
    // Values are replaced through entry.setValue, which changes no keys, so the entry set can be
    // edited while it is being iterated.
    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
      String key = entry.getKey();
      JsonElement elem = entry.getValue();
      try {
        if (TextUtils.isEmpty(key)) continue;
        // getDeclaredField sees only fields declared on cls itself, so keys for inherited fields
        // are left untouched. Unlike validateObject, no "return" key mapping is done here.
        Field field = cls.getDeclaredField(key);
        Class fieldType = field.getType();
        if (fieldType.equals(String.class)) {
          if (elem.isJsonNull()) {
            entry.setValue(defaultString);
          }
        } else if (List.class.isAssignableFrom(fieldType)) {
          if (elem.isJsonArray()) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
              ParameterizedType pt = (ParameterizedType) type;
              Type[] tps = pt.getActualTypeArguments();
              //A list has a single type argument, so only the first one matters.
              int len = tps.length;
              if (len > 0) {
                // The cast throws for a type argument that isn't a plain Class, such as a nested
                // generic or a wildcard, and the catch then leaves this entry unchanged.
                Class acls = (Class) tps[0];
                stripNullsFromArray((JsonArray) elem, acls);
              }
            }
          } else {
            entry.setValue(new JsonArray());
          }
        } else if (elem instanceof JsonObject) {
          fixObjectFields((JsonObject) elem, fieldType);
        } else if (elem instanceof JsonArray && !fieldType.isArray()
            && !Collection.class.isAssignableFrom(fieldType)) {
          entry.setValue(new JsonObject());
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Checks each key against the matching field of cls and replaces values of the wrong JSON kind
   * with JsonNull in place. Keys with no field are left as they are. The per-type rules match
   * sanitizeArray, except that a JsonElement field keeps any value and List element types come
   * from the field's generic type. For example, for a field int count, "count":"5" and
   * "count":true become null, while "count":5 stays.
   */
  public static <T> void validateObject(JsonObject jsonObject, Class<T> cls) {
    if (null == jsonObject || null == cls) return;

    JsonNull jsonNull = JsonNull.INSTANCE;
    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
      String key = entry.getKey();
      JsonElement elem = entry.getValue();
      if (key == null || elem == null) continue;
      try {
        // findField gives null for a key with no field declared on cls, including inherited
        // fields, and maps a "return" key to returnObject.
        Field field = findField(cls, key);
        if (null == field) continue;
        Class fieldType = field.getType();
        if (fieldType.equals(String.class)) {
          if (!elem.isJsonPrimitive()) {
            entry.setValue(jsonNull);
          }
        } else if (fieldType.equals(boolean.class) || fieldType.equals(Boolean.class)) {
          if (!elem.isJsonPrimitive()) {
            entry.setValue(jsonNull);
          } else {
            JsonPrimitive p = (JsonPrimitive) elem;
            if (!p.isBoolean()) {
              entry.setValue(jsonNull);
            }
          }
        } else if (isPrimitiveType(fieldType)) {
          if (!elem.isJsonPrimitive()) {
            entry.setValue(jsonNull);
          } else {
            JsonPrimitive p = (JsonPrimitive) elem;
            if (p.isBoolean()) {
              entry.setValue(jsonNull);
            } else if (p.isString()) {
              entry.setValue(jsonNull);
            }
          }
        } else if (JsonElement.class.isAssignableFrom(fieldType)) {
          continue;
        } else if (!fieldType.getName().startsWith("java")) {
          if (elem instanceof JsonObject) {
            validateObject((JsonObject) elem, fieldType);
          } else if (!fieldType.getName().startsWith("[")) {
            entry.setValue(jsonNull);
          }
        } else if (List.class.isAssignableFrom(fieldType)) {
          if (elem.isJsonArray()) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
              ParameterizedType pt = (ParameterizedType) type;
              Type[] tps = pt.getActualTypeArguments();
              // Only a plain Class element type is checked. For example, List<User> sanitizes
              // items against User, while List<List<User>> or a raw List leaves the array as it
              // is.
              if (null != tps && tps.length > 0 && tps[0] instanceof Class) {
                Class elementClass = (Class) tps[0];
                sanitizeArray((JsonArray) elem, elementClass);
              }
            }
          } else {
            entry.setValue(jsonNull);
          }
        } else if (Map.class.isAssignableFrom(fieldType)) {
          //A non-object value for a map field becomes null; the values of an object
          //are validated against the map's value type.
          if (!elem.isJsonObject()) {
            entry.setValue(jsonNull);
          } else {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
              ParameterizedType pt = (ParameterizedType) type;
              Type[] tps = pt.getActualTypeArguments();
              if (null != tps && tps.length > 1) {
                JsonObject obj = (JsonObject) elem;
                // The value type is the second type argument, e.g. User in Map<String, User>. Only
                // object values are validated, and only when the value type isn't a java class. A
                // failed cast goes to the catch below and sets the whole map to null.
                Class valueClass = (Class) tps[1];
                for (Map.Entry<String, JsonElement> objEntry : obj.entrySet()) {
                  JsonElement valueElement = objEntry.getValue();
                  if (valueElement.isJsonObject() && !valueClass.getName().startsWith("java")) {
                    validateObject((JsonObject) valueElement, valueClass);
                  }
                }
              }
            }
          }
        } else if (!fieldType.equals(Object.class)) {
          //Other java types are not supported; Object fields are left as they are.
          entry.setValue(jsonNull);
        }
      } catch (Exception e) {
        //If json value type is not same with field type, will throw exception, so we need to
        //change the value type to JsonNull
        entry.setValue(jsonNull);
      }
    }
  }

  @Deprecated
  public static <T> T fromJsonElement(JsonElement json, Class<T> cls) {
    return gson.fromJson(json, cls);
  }

  public static <T> T fromJson(String json, Class<T> cls) {
    return gson.fromJson(json, cls);
  }

  @Deprecated
  public static <T> T fromJsonType(String json, Type typeToken) {
    return gson.fromJson(json, typeToken);
  }

  public static String toJson(Object json) {
    return gson.toJson(json);
  }

  // ---- the names other screens use for the same parsing ----

  public static <T> T parse(String json, Class<T> cls) {
    // parse, parseJson and toBean bind with no repair step, while parseOpenApiObject goes through
    // parseObject.
    return fromJson(json, cls);
  }

  public static <T> T parseJson(String json, Class<T> cls) {
    return fromJson(json, cls);
  }

  public static <T> T toBean(String json, Class<T> cls) {
    return fromJson(json, cls);
  }

  public static <T> T parseOpenApiObject(String json, Class<T> cls) {
    return parseObject(json, cls);
  }

  /** Null instead of an exception when the text is no JSON of that shape. */
  public static <T> T fromJsonOrNull(String json, Class<T> cls) {
    // Catching RuntimeException covers Gson's syntax and shape errors; null json also gives null.
    try {
      return gson.fromJson(json, cls);
    } catch (RuntimeException e) {
      return null;
    }
  }

  public static <T> T fromJsonSafe(String json, Class<T> cls) {
    return fromJsonOrNull(json, cls);
  }

  public static <T> T fromJsonSafely(String json, Class<T> cls) {
    return fromJsonOrNull(json, cls);
  }

  /** The JSON after the "action:" prefix of an app link. */
  public static <T> T fromLink(String link, Class<T> cls) {
    // 7 is the length of "action:", so "action:{\"id\":1}" parses {"id":1}. Links without the
    // prefix, and null, are passed on unchanged.
    return fromJsonOrNull(link != null && link.startsWith("action:") ? link.substring(7) : link, cls);
  }

  public static <T> List<T> fromJsonList(String json, Class<T> cls) {
    return parseList(json, cls);
  }

  public static <T> List<T> parseJsonList(String json, Class<T> cls) {
    return parseList(json, cls);
  }

  public static <T> T fromJsonWithType(String json, Type type) {
    return gson.fromJson(json, type);
  }

  public static <T> T fromJsonByType(String json, Type type) {
    return gson.fromJson(json, type);
  }

  public static <T> T parseByType(String json, Type type) {
    return gson.fromJson(json, type);
  }

  public static String joinList(List<?> list) {
    return toJson(list);
  }

  /** An object's fields as a map, through its JSON form. */
  public static Map<String, Object> toMap(Object object) {
    // Round-trips through JSON text, so only fields Gson serializes appear. Under Gson's default
    // Object handling, numbers come back as Double and nested objects as maps.
    return gson.fromJson(toJson(object), new com.google.gson.reflect.TypeToken<Map<String, Object>>() { }.getType());
  }
}
