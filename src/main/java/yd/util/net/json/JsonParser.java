/*
 * Converts between JSON text and Java objects through one shared Jackson mapper. Holder methods
 * first wrap input in an object whose "data" (or "data1", "data2", ...) fields each hold an array,
 * turning a bare object into a one-element array. Each method prints any failure and rethrows it
 * as JsonException.
 */
package yd.util.net.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonParser {
	
	private static final ObjectMapper mapper;

	static {
		mapper = new ObjectMapper();
		// Unknown JSON fields are skipped rather than failing, so target classes need declare only
		// the fields they use.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
	private static final int DATA_LIST = 1;
	private static final int DATA_OBJECT = 2;
	
	private static int getDataType(String json) {
		// Counts as a list only when "[" is the very first character, so input with leading
		// whitespace is treated as an object.
		if(json.indexOf("[") == 0 && json.lastIndexOf("]") >= 0) {
			return DATA_LIST;
		} else {
			return DATA_OBJECT;
		}
	}
	
	private static String toJsonArray(String json) {
		switch(getDataType(json)) {
			case DATA_OBJECT:
				// For example {"a":1} becomes [{"a":1}], so a holder's data field can always be
				// read as a list.
				json = "["+json+"]";
				break;
			default:
				break;
		}
		return json;
	}
	
	/**
	 * 将json数据转换成pojo对象
	 * @param json
	 * @param clazz
	 * @return T
	 * @throws JsonException
	 */
	public static <T> T jsonToPojo(String json, Class<T> clazz) throws JsonException {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JsonException(e.getMessage());
		}
	}
	
	/**
	 * 将json数据转换成jsonHolder对象
	 * @param json
	 * @param clazz
	 * @return T
	 * @throws JsonException
	 */
	public static <T> T jsonToHolder(String json, Class<T> clazz) throws JsonException {
		// Input {"a":1} yields {"data":[{"a":1}]}.
		final StringBuffer strbuf = new StringBuffer("{\"data\":");
		strbuf.append(toJsonArray(json));
		strbuf.append("}");
		try {
			return mapper.readValue(strbuf.toString(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JsonException(e.getMessage());
		}
	}

	/**
	 * 将多组json数据(如:[{...}]、{...}、 [{...}] )转换成jsonHolder对象
	 * 注意：JsonHolder对象必须有对应数组个数的成员变量
	 * @param datas
	 * @param clazz
	 * @return T
	 * @throws JsonException
	 */
	public static <T> T jsonGroupToHolder(String[] datas, Class<T> clazz) throws JsonException {
		StringBuffer strbuf = new StringBuffer("{");
		int i = 0;
		for(String data: datas) {
			// i is incremented before use, so keys start at data1 and a comma precedes each entry
			// but the first; two inputs give {"data1":[...],"data2":[...]}, and an empty array
			// gives {}.
			if(++i != 1) {
				strbuf.append(",");
			}
			strbuf.append("\"data"+i+"\":");
			strbuf.append(toJsonArray(data));
		}
		strbuf.append("}");
		try {
			return mapper.readValue(strbuf.toString(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JsonException(e.getMessage());
		}
	}
	
	/**
	 * 将对象转换成json数据
	 * @param obj
	 * @return String
	 * @throws JsonException 
	 */
	public static String objToJson(Object obj) throws JsonException {
		try {
			// Output is indented by the pretty-printing writer.
			return mapper.defaultPrettyPrintingWriter().writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JsonException("转换为json数据失败！");
		}
	}

}
