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
		r.add("checkin", SchoolServer.copy(latest(s.where("checkin", "studentId", id))));
		r.add("stubageList", list(s.where("stubadge", "studentId", id)));
		r.add("stukstdList", list(s.where("stukstd", "studentId", id)));
		r.add("subGoodsList", list(s.where("subgoods", "studentId", id)));
		r.add("subjectList", s.rows("subject").deepCopy());
		r.add("schsubjectList", s.rows("schsubject").deepCopy());
		r.add("schqtypeList", s.rows("schqtype").deepCopy());
		r.add("areasubjectList", list(s.where("areasubject", "areaId", student.get("areaId").getAsInt())));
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
