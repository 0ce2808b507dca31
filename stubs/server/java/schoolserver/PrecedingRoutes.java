// Part of the school-server stand-in: log-in, sign-up (SMS code, register, bind) and areas.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class PrecedingRoutes {
	static void register(final SchoolServer s) {
		s.route("login.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject student = null;
				for (JsonElement e : s.rows("student")) {
					if (e.getAsJsonObject().get("studentNo").getAsString().equals(c.str("no"))) {
						student = e.getAsJsonObject();
					}
				}
				if (student == null || !student.get("studentPwd").getAsString().equals(c.str("pwd"))) {
					return SchoolServer.fail("账号或密码错误");
				}
				c.session.put("studentId", student.get("studentId").getAsInt());
				return loginResult(s, student);
			}
		});
		// sign-up: a random code to the phone's outbox → the code checked → the pupil created → stage/area or class
		s.route("verifycode/send.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
				c.session.put("smsPhone", c.str("phone"));
				c.session.put("smsCode", code);
				s.outbox.add(new String[]{c.str("phone"), "验证码 " + code});
				JsonObject r = SchoolServer.ok();
				r.addProperty("message", "验证码已发送");
				return r;
			}
		});
		s.route("verifycode/check.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				if (!c.session.containsKey("smsCode") || !c.session.get("smsCode").equals(c.str("verifycode"))) {
					return SchoolServer.fail("验证码错误");
				}
				c.session.put("verifiedPhone", c.session.get("smsPhone"));
				return SchoolServer.ok();
			}
		});
		s.route("register.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				String phone = (String) c.session.remove("verifiedPhone");
				if (phone == null) {
					return SchoolServer.fail("请先验证手机号");
				}
				for (JsonElement e : s.rows("student")) {
					if (e.getAsJsonObject().get("studentNo").getAsString().equals(phone)) {
						return SchoolServer.fail("该手机号已注册");
					}
				}
				JsonObject st = new JsonObject();
				st.addProperty("studentNo", phone);
				st.addProperty("studentPhone", phone);
				st.addProperty("studentPwd", c.str("pwd"));
				st.addProperty("studentName", c.str("name"));
				st.addProperty("areaId", 0);
				st.addProperty("classId", 0);
				st.addProperty("studentTowho", 2);
				st.addProperty("studentStatus", 12);
				st.addProperty("studentCtime", System.currentTimeMillis());
				int id = s.insert("student", "studentId", st).get("studentId").getAsInt();
				JsonObject acct = new JsonObject();
				acct.addProperty("studentId", id);
				for (String f : new String[]{"stuacctGold", "stuacctExp", "stuacctMp", "stuacctKeepchkin", "schoolId"}) {
					acct.addProperty(f, 0);
				}
				acct.addProperty("stuacctStatus", 12);
				s.insert("stuacct", "stuacctId", acct);
				c.session.put("studentId", id);
				return SchoolServer.ok();
			}
		});
		s.route("bind.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				Object id = c.session.get("studentId");
				if (id == null) {
					return SchoolServer.fail("请先登录");
				}
				JsonObject st = s.find("student", "studentId", (Integer) id);
				if (c.str("code") != null) {
					JsonObject cls = null;
					for (JsonElement e : s.rows("classcode")) {
						if (e.getAsJsonObject().get("code").getAsString().equals(c.str("code"))) {
							cls = s.find("tclass", "classId", e.getAsJsonObject().get("classId").getAsInt());
						}
					}
					if (cls == null) {
						return SchoolServer.fail("班级码错误");
					}
					st.add("classId", cls.get("classId"));
					st.add("areaId", cls.get("areaId"));
					st.addProperty("studentTowho", 1);
				}
				if (c.num("stage") > 0) {
					st.addProperty("studentStage", c.num("stage"));
				}
				if (c.num("areaId") > 0) {
					st.addProperty("areaId", c.num("areaId"));
				}
				if (!st.has("studentInfo") && st.get("areaId").getAsInt() > 0) {
					st.addProperty("studentInfo", textbooks(s, st.get("areaId").getAsInt()));
				}
				return SchoolServer.ok();
			}
		});
		s.route("area/getall.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject r = SchoolServer.ok();
				r.add("areaList", s.rows("area").deepCopy());
				return r;
			}
		});
	}

	/** The LoginResult of a pupil: the pupil's own rows plus the public resources. */
	static JsonObject loginResult(SchoolServer s, JsonObject student) {
		int id = student.get("studentId").getAsInt();
		JsonObject r = SchoolServer.ok();
		r.add("student", student.deepCopy());
		r.add("tclass", SchoolServer.copy(s.find("tclass", "classId", student.get("classId").getAsInt())));
		r.add("stuacct", SchoolServer.copy(s.find("stuacct", "studentId", id)));
		r.add("checkin", SchoolServer.copy(MeRoutes.today(latest(s.where("checkin", "studentId", id)))));
		r.add("stubageList", list(s.where("stubadge", "studentId", id)));
		r.add("stukstdList", list(s.where("stukstd", "studentId", id)));
		r.add("subGoodsList", list(s.where("subgoods", "studentId", id)));
		r.add("subjectList", s.rows("subject").deepCopy());
		r.add("schsubjectList", s.rows("schsubject").deepCopy());
		r.add("schqtypeList", s.rows("schqtype").deepCopy());
		r.add("areasubjectList", list(s.where("areasubject", "areaId", student.get("areaId").getAsInt())));
		r.add("areaqtypeList", list(s.where("areaqtype", "areaId", student.get("areaId").getAsInt())));
		r.add("knowstdList", s.rows("knowstd").deepCopy());
		r.add("badgeList", s.rows("badge").deepCopy());
		r.add("goodsList", s.rows("goods").deepCopy());
		r.add("teacherList", s.rows("teacher").deepCopy());
		JsonObject questypes = new JsonObject();
		for (JsonElement e : s.rows("questype")) {
			String sub = e.getAsJsonObject().get("subjectId").getAsString();
			if (!questypes.has(sub)) {
				questypes.add(sub, new JsonArray());
			}
			questypes.getAsJsonArray(sub).add(e.deepCopy());
		}
		r.add("questypeMap", questypes);
		JsonObject knownodes = new JsonObject();
		for (Map.Entry<Integer, Integer> root : roots(s, student).entrySet()) {
			JsonArray nodes = new JsonArray();
			for (JsonObject n : s.where("knownode", "rootId", root.getValue())) {
				nodes.add(n.deepCopy());
			}
			knownodes.add(String.valueOf(root.getKey()), nodes);
		}
		r.add("knownodeMap", knownodes);
		r.addProperty("time", System.currentTimeMillis());
		return r;
	}

	/** subjectId → the knowledge-tree root that the pupil's studentInfo chose, else the subject's first root. */
	static Map<Integer, Integer> roots(SchoolServer s, JsonObject student) {
		Map<Integer, Integer> roots = new java.util.TreeMap<Integer, Integer>();
		for (JsonElement e : s.rows("knownode")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("parentId").getAsInt() == -1 && !roots.containsKey(n.get("subjectId").getAsInt())) {
				roots.put(n.get("subjectId").getAsInt(), n.get("knownodeId").getAsInt());
			}
		}
		JsonElement info = student.get("studentInfo");
		if (info != null && !info.isJsonNull() && !info.getAsString().isEmpty()) {
			JsonObject o = com.google.gson.JsonParser.parseString(info.getAsString()).getAsJsonObject();
			if (o.has("subjectKnowtreeList") && o.get("subjectKnowtreeList").isJsonArray()) {
				for (JsonElement e : o.getAsJsonArray("subjectKnowtreeList")) {
					roots.put(e.getAsJsonObject().get("subjectId").getAsInt(), e.getAsJsonObject().get("knowrootId").getAsInt());
				}
			}
		}
		return roots;
	}

	/** A new pupil's studentInfo: for each subject, the first knowledge-tree root that the area offers. */
	static String textbooks(SchoolServer s, int areaId) {
		Map<Integer, Integer> roots = new java.util.LinkedHashMap<Integer, Integer>();
		for (JsonObject row : s.where("areaknowroot", "areaId", areaId)) {
			JsonObject root = s.find("knownode", "knownodeId", row.get("knownodeId").getAsInt());
			if (!roots.containsKey(root.get("subjectId").getAsInt())) {
				roots.put(root.get("subjectId").getAsInt(), root.get("knownodeId").getAsInt());
			}
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<Integer, Integer> root : roots.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("subjectId", root.getKey());
			item.addProperty("knowrootId", root.getValue());
			items.add(item);
		}
		JsonObject info = new JsonObject();
		info.add("subjectKnowtreeList", items);
		return info.toString();
	}

	static JsonArray list(java.util.List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o.deepCopy());
		}
		return a;
	}

	static JsonObject latest(java.util.List<JsonObject> rows) {
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}
}
