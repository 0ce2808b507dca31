/*
 * Holds per-session HTTP state: encoding, user agent, timeout and a map of cookie pairs.
 * sessionInit pulls the session id out of a server Cookie string into the map, sessionExpired
 * removes it, and getCookieData joins every cached pair back into a Cookie header value. Calls
 * must alternate: initializing twice or expiring an uninitialized session throws HttpException.
 */
package yd.util.net.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Http会话管理器，管理在多次Http交互过程中的一些必要数据以维持一次Http会话。
 */
public class Context {
	public String encode = "utf-8";
	public String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.72 Safari/537.36";
	public int timeout = 15000;
	public String keyOfSessionId = "JSESSIONID";// 相应http服务器端的session_id
	private boolean sessionInited = false;

	private final Map<String, String> cookieCache = new HashMap<String, String>();

	/**
	 * 初始化上下文的http会话
	 * @param cooKieValue 服务器响应时的 Cookie 字符串值，内容包含 session id 等必要数据，下次请求时，把这下字符串放起请求头，
						即keyValue = "Cookie", value = cooKieValue的键值对进行登录
	 */
	public void sessionInit(String cooKieValue) throws HttpException {
		// A null or empty cookie string is ignored, leaving all state unchanged.
		if (cooKieValue != null && !"".equals(cooKieValue)) {
			if (sessionInited) {
				throw new HttpException("该上下文的会话已经初始化！请先调用sessionExpired()让这个上下文的会话失效！");
			} else {
				// Splits on "; " exactly, so "a=1; JSESSIONID=abc" yields "JSESSIONID=abc", whose
				// text after the first = becomes the id "abc".
				String[] keyValues = cooKieValue.split("; ");
				for (String keyValue : keyValues) {
					if (keyValue.contains(this.keyOfSessionId+"=")) {// 找到session id就退出
						synchronized (this) {// 加锁
							sessionInited = true;
							setSessionId(keyValue.substring(keyValue.indexOf("=") + 1).trim());//取到JSESSIONID对应的值，并设置
							return;
						}
					}
				}
				// Reached only when no pair contains the session key; the flag stays false.
				throw new HttpException("setCooKieVal中没有找到键为" + this.keyOfSessionId
						+ "的键值对！");
			}
		}
	}

	/**
	 * 会话失效方法
	 */
	public void sessionExpired() throws HttpException {
		if (!sessionInited) {
			throw new HttpException("该上下文的会话没有初始化或者已经失效！");
		} else {
			synchronized (this) {// 加锁
				sessionInited = false;// 标记会话失效
				removeSessionId();
			}
		}
	}

	public boolean isSessionInited() {
		return sessionInited;
	}

	/**
	 * 设置键值对到想请求头中去
	 */
	public void setAttribute(String key, String value) {
		cookieCache.put(key, value);
	}

	/**
	 * 获取请求头中的某个键值对的值
	 */
	public String getAttribute(String key) {
		return cookieCache.get(key);
	}

	/**
	 * 移除某个键值对
	 */
	public String removeAttribute(String key) {
		return cookieCache.remove(key);
	}

	/**
	 * 移除所有的键值对
	 */
	public void removeAllAttribute() {
		synchronized (this) {
			// The session id is kept across the clear so the session survives it.
			String sessionId = cookieCache.get(this.keyOfSessionId); // 保存当前已有的sessionid
			cookieCache.clear();
			if (sessionId != null) {
				cookieCache.put(this.keyOfSessionId, sessionId);
			}
		}
	}

	public void setSessionId(String sessionId) {
		cookieCache.put(this.keyOfSessionId, sessionId);
	}

	public String getSessionId() {
		return cookieCache.get(this.keyOfSessionId);
	}

	public String removeSessionId() {
		return cookieCache.remove(this.keyOfSessionId);
	}

	public Map<String, String> getCookieCache() {
		// Returns the live map, so changes made by callers affect later cookie output.
		return cookieCache;
	}

	/**
	 * http服务器session机制会设置cookie，这些cookie需要发送往服务器而用以维持session <br>
	 * 此方法将对象缓存的cookie以cookie字符串的形式返回
	 */
	public String getCookieData() {
		// Pair order follows HashMap iteration and is unspecified; an empty map gives an empty
		// string.
		StringBuffer str = new StringBuffer();
		Set<String> keys = cookieCache.keySet();
		int i = 0;
		for (String key : keys) {
			if (i == 0) {
				str.append(key + "=" + cookieCache.get(key));
			} else {
				str.append("; " + key + "=" + cookieCache.get(key));
			}
			i++;
		}
		return str.toString();
	}

}
