// Part of the school-server stand-in: the personal area's endpoints (statistics, comparison, subject goods).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class PersonalRoutes {
	static void register(final SchoolServer s) {
		// One row per node under the subject root: the pupil's answered/right counts there, and the pupil's rank
		// by correct rate within the class, the school, the area and everyone.
		s.route("statistics/personal/getbyknownode.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				int me = c.num("studentId");
				JsonArray list = new JsonArray();
				for (JsonObject node : subtree(s, c.num("knownodeId"))) {
					Set<Integer> knowledge = knowledgeIds(s, node.get("knownodeId").getAsInt());
					int[] mine = counts(s, me, knowledge);
					JsonObject st = new JsonObject();
					st.addProperty("knownodeId", node.get("knownodeId").getAsInt());
					st.addProperty("okcount", mine[0]);
					st.addProperty("qtotal", mine[1]);
					JsonObject student = s.find("student", "studentId", me);
					JsonObject tclass = student == null ? null : s.find("tclass", "classId", student.get("classId").getAsInt());
					rank(s, st, "class", me, knowledge, "classId", student == null ? -1 : student.get("classId").getAsInt());
					rank(s, st, "school", me, knowledge, "schoolId", tclass == null ? -1 : tclass.get("schoolId").getAsInt());
					rank(s, st, "area", me, knowledge, "areaId", student == null ? -1 : student.get("areaId").getAsInt());
					rank(s, st, "all", me, knowledge, null, 0);
					list.add(st);
				}
				JsonObject r = SchoolServer.ok();
				r.add("statisticsList", list);
				return r;
			}
		});
		// Rates by difficulty on the node: mine, the class's and the school's (pooled), and those of the class's
		// best pupils (topRates of them, 3 by default; only pupils who answered), best first.
		s.route("statistics/compare/getbyknownode.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				final Set<Integer> knowledge = knowledgeIds(s, c.num("knownodeId"));
				List<Integer> classmates = pupils(s, "classId", c.num("classId"));
				JsonObject r = SchoolServer.ok();
				r.add("myRateList", diffRates(s, Collections.singletonList(c.num("studentId")), knowledge));
				r.add("classAvgRateList", diffRates(s, classmates, knowledge));
				r.add("schoolAvgRateList", diffRates(s, pupils(s, "schoolId", c.num("schoolId")), knowledge));
				List<Integer> top = new ArrayList<Integer>();
				for (int id : classmates) {
					if (counts(s, id, knowledge)[1] > 0) {
						top.add(id);
					}
				}
				Collections.sort(top, new Comparator<Integer>() {
					public int compare(Integer a, Integer b) {
						return Double.compare(rate(counts(s, b, knowledge)), rate(counts(s, a, knowledge)));
					}
				});
				top = top.subList(0, Math.min(c.num("topRates") > 0 ? c.num("topRates") : 3, top.size()));
				JsonObject map = new JsonObject();
				JsonArray ids = new JsonArray(), students = new JsonArray();
				for (int id : top) {
					map.add(String.valueOf(id), diffRates(s, Collections.singletonList(id), knowledge));
					ids.add(id);
					JsonObject pupil = s.find("student", "studentId", id).deepCopy();
					pupil.remove("studentPwd");
					students.add(pupil);
				}
				r.add("classTopRateMap", map);
				r.add("topStuIdList", ids);
				r.add("classTopStuList", students);
				return r;
			}
		});
		s.route("goods/subject/getbystudent.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject r = SchoolServer.ok();
				r.add("subGoodsList", PrecedingRoutes.list(s.where("subgoods", "studentId", c.num("studentId"))));
				return r;
			}
		});
	}

	/** The ids of the pupils in a class, school or area. */
	static List<Integer> pupils(SchoolServer s, String field, int value) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement e : s.rows("student")) {
			if (groupOf(s, e.getAsJsonObject(), field) == value) {
				ids.add(e.getAsJsonObject().get("studentId").getAsInt());
			}
		}
		return ids;
	}

	/** [DiffRate{diff, qtotal, okcount}] of these pupils' answers on the knowledge points, one per difficulty
	 * bucket of ten (diff 10 = questionDiff 1..10, ... 100), in order. */
	static JsonArray diffRates(SchoolServer s, List<Integer> students, Set<Integer> knowledge) {
		TreeMap<Integer, int[]> buckets = new TreeMap<Integer, int[]>();
		for (int id : students) {
			for (JsonObject back : s.where("quesback", "studentId", id)) {
				JsonObject q = s.find("question", "questionId", back.get("questionId").getAsInt());
				if (q != null && touches(q, knowledge)) {
					int diff = (q.get("questionDiff").getAsInt() + 9) / 10 * 10;
					if (!buckets.containsKey(diff)) {
						buckets.put(diff, new int[2]);
					}
					buckets.get(diff)[0]++;
					buckets.get(diff)[1] += QuestionRoutes.isRight(back) ? 1 : 0;
				}
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, int[]> b : buckets.entrySet()) {
			JsonObject rate = new JsonObject();
			rate.addProperty("diff", b.getKey());
			rate.addProperty("qtotal", b.getValue()[0]);
			rate.addProperty("okcount", b.getValue()[1]);
			list.add(rate);
		}
		return list;
	}

	/** The node and every node below it. */
	static List<JsonObject> subtree(SchoolServer s, int id) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject node = s.find("knownode", "knownodeId", id);
		if (node != null) {
			out.add(node);
			for (JsonObject child : s.where("knownode", "parentId", id)) {
				out.addAll(subtree(s, child.get("knownodeId").getAsInt()));
			}
		}
		return out;
	}

	/** The knowledge points (knowledgeId of the leaves) under a node. */
	static Set<Integer> knowledgeIds(SchoolServer s, int knownodeId) {
		Set<Integer> ids = new HashSet<Integer>();
		for (JsonObject n : subtree(s, knownodeId)) {
			if (n.has("leaf") && n.get("leaf").getAsBoolean()) {
				ids.add(n.get("knowledgeId").getAsInt());
			}
		}
		return ids;
	}

	/** {right, answered} of a pupil's stored answers to questions on these knowledge points. */
	static int[] counts(SchoolServer s, int studentId, Set<Integer> knowledge) {
		int[] c = new int[2];
		for (JsonObject back : s.where("quesback", "studentId", studentId)) {
			JsonObject q = s.find("question", "questionId", back.get("questionId").getAsInt());
			if (q != null && touches(q, knowledge)) {
				c[1]++;
				if (QuestionRoutes.isRight(back)) {
					c[0]++;
				}
			}
		}
		return c;
	}

	static boolean touches(JsonObject question, Set<Integer> knowledge) {
		for (JsonElement k : question.getAsJsonObject("questionInfo").getAsJsonArray("knowledgeIds")) {
			if (knowledge.contains(k.getAsInt())) {
				return true;
			}
		}
		return false;
	}

	/** Sets <group>Total (pupils in the group) and <group>Seq (1 + pupils with a higher correct rate). */
	private static void rank(SchoolServer s, JsonObject st, String group, int me, Set<Integer> knowledge, String field, int value) {
		double myRate = rate(counts(s, me, knowledge));
		int total = 0, seq = 1;
		for (JsonElement e : s.rows("student")) {
			JsonObject pupil = e.getAsJsonObject();
			int id = pupil.get("studentId").getAsInt();
			if (field != null && groupOf(s, pupil, field) != value) {
				continue;
			}
			total++;
			if (id != me && rate(counts(s, id, knowledge)) > myRate) {
				seq++;
			}
		}
		st.addProperty(group + "Total", total);
		st.addProperty(group + "Seq", seq);
	}

	private static int groupOf(SchoolServer s, JsonObject pupil, String field) {
		if (field.equals("schoolId")) {
			JsonObject tclass = s.find("tclass", "classId", pupil.get("classId").getAsInt());
			return tclass == null ? -1 : tclass.get("schoolId").getAsInt();
		}
		return pupil.get(field).getAsInt();
	}

	static double rate(int[] c) {
		return c[1] == 0 ? 0 : (double) c[0] / c[1];
	}
}
