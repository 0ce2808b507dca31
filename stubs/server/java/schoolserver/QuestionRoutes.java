// Part of the school-server stand-in: question sets, answers and grading, challenge questions, uploads.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class QuestionRoutes {
	static void register(final SchoolServer s) {
		// The chapter's sets of the subject; a set the pupil has handed in is marked done with its stuwork.
		s.route("qset/getbyknownode.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject q : s.where("qset", "knownodeId", c.num("knownodeId"))) {
					if (q.get("subjectId").getAsInt() == c.num("subjectId")) {
						JsonObject set = q.deepCopy();
						JsonObject work = null;
						for (JsonObject w : s.where("stuwork", "workId", q.get("qsetId").getAsInt())) {
							work = w.get("studentId").getAsInt() == c.num("studentId") ? w : work;
						}
						set.addProperty("isDone", work != null);
						set.addProperty("stuworkId", work == null ? 0 : work.get("stuworkId").getAsInt());
						list.add(set);
					}
				}
				JsonObject r = SchoolServer.ok();
				r.add("qsetList", list);
				r.add("teacherList", s.rows("teacher").deepCopy());
				return r;
			}
		});
		s.route("qset/question/getall.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject r = SchoolServer.ok();
				r.add("questionList", questions(s, c.num("qsetId")));
				r.add("stuacct", SchoolServer.copy(s.find("stuacct", "studentId", c.num("studentId"))));
				return r;
			}
		});
		s.route("qset/quesback/getall.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				return result(s, c.num("qsetId"), c.num("stuworkId"), c.num("studentId"), c.num("classId"));
			}
		});
		// Hands in a set: a stuwork, then each answered question stored and graded (unanswered ones get no row).
		s.route("student/qset/quesback/add.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject qset = s.find("qset", "qsetId", c.num("qsetId"));
				if (qset == null) {
					return SchoolServer.fail("练习不存在");
				}
				JsonObject work = s.find("stuwork", "stuworkId", c.num("stuworkId"));
				if (work == null) {
					work = new JsonObject();
					work.addProperty("studentId", c.num("studentId"));
					work.addProperty("schoolId", c.num("schoolId"));
					work.addProperty("subjectId", c.num("subjectId"));
					work.addProperty("workId", c.num("qsetId"));
					work.addProperty("stuworkWorktype", 1);
					work.addProperty("stuworkName", qset.get("qsetName").getAsString());
					work.addProperty("stuworkAvgdiff", qset.get("qsetAvgdiff").getAsInt());
					work.addProperty("stuworkStatus", 12);
					work.addProperty("stuworkCtime", System.currentTimeMillis());
					s.insert("stuwork", "stuworkId", work);
				}
				int score = 0;
				for (JsonElement e : JsonParser.parseString(c.str("data")).getAsJsonArray()) {
					JsonObject back = e.getAsJsonObject();
					JsonObject answer = back.getAsJsonObject("quesbackAnswer");
					if (get(answer, "quesbackChans") != null || get(answer, "quesbackAnsimg") != null
							|| get(answer, "sQuesbackAnswerList") != null) {
						back.addProperty("studentId", c.num("studentId"));
						back.addProperty("qsetId", c.num("qsetId"));
						back.addProperty("stuworkId", work.get("stuworkId").getAsInt());
						score += Math.max(0, store(s, back));
					}
				}
				work.addProperty("stuworkScore", score);
				return result(s, c.num("qsetId"), work.get("stuworkId").getAsInt(), c.num("studentId"), c.num("classId"));
			}
		});
		// A challenge question: of the chosen types, in the difficulty bucket (diff-10, diff], on the knowledge
		// points, not among the ids sent; the one the pupil has answered least often (then the lowest id).
		s.route("question/getone.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				Set<Integer> types = ids(c.str("questypeIds")), skip = ids(c.str("questionIds")), know = ids(c.str("knowledgeIds"));
				JsonObject best = null;
				int least = Integer.MAX_VALUE;
				for (JsonElement e : s.rows("question")) {
					JsonObject q = e.getAsJsonObject();
					int id = q.get("questionId").getAsInt(), diff = q.get("questionDiff").getAsInt(), done = 0;
					if (q.get("subjectId").getAsInt() != c.num("subjectId") || !types.contains(q.get("questypeId").getAsInt())
							|| skip.contains(id) || diff <= c.num("diff") - 10 || diff > c.num("diff")
							|| !know.isEmpty() && !PersonalRoutes.touches(q, know)) {
						continue;
					}
					for (JsonObject b : s.where("quesback", "questionId", id)) {
						done += b.get("studentId").getAsInt() == c.num("studentId") ? 1 : 0;
					}
					if (done < least) {
						best = q;
						least = done;
					}
				}
				if (best == null) {
					return SchoolServer.fail("没有符合条件的题目了");
				}
				JsonObject r = SchoolServer.ok();
				r.add("question", best.deepCopy());
				r.add("stuacct", SchoolServer.copy(s.find("stuacct", "studentId", c.num("studentId"))));
				return r;
			}
		});
		s.route("question/quesback/add.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject back = JsonParser.parseString(c.str("data")).getAsJsonObject();
				back.addProperty("studentId", c.num("studentId"));
				back.addProperty("quesbackRealspan", c.num("doTime"));
				store(s, back);
				JsonObject r = SchoolServer.ok();
				r.add("quesback", back.deepCopy());
				r.add("stuacct", SchoolServer.copy(s.find("stuacct", "studentId", c.num("studentId"))));
				return r;
			}
		});
	}

	/** A stored (graded) answer counts as right when it scored above zero. */
	static boolean isRight(JsonObject quesback) {
		return quesback.has("quesbackScore") && !quesback.get("quesbackScore").isJsonNull()
				&& quesback.get("quesbackScore").getAsInt() > 0;
	}

	/** The set's questions in their order. */
	static JsonArray questions(SchoolServer s, int qsetId) {
		List<JsonObject> rel = s.where("rqsetques", "qsetId", qsetId);
		JsonArray out = new JsonArray();
		for (int seq = 1; out.size() < rel.size(); seq++) {
			for (JsonObject r : rel) {
				if (r.get("quesSeq").getAsInt() == seq) {
					out.add(s.find("question", "questionId", r.get("questionId").getAsInt()).deepCopy());
				}
			}
		}
		return out;
	}

	/**
	 * Grades and stores an answer and adds the type's exp to the account when it is right. Choices must equal the
	 * question's questionOkoption; a double question is right when every sub-question is (each gets its own check);
	 * a photo answer can't be graded here and waits for a teacher's check (score -1).
	 */
	static int store(SchoolServer s, JsonObject back) {
		JsonObject q = s.find("question", "questionId", back.get("questionId").getAsInt());
		JsonObject type = s.find("questype", "questypeId", q.get("questypeId").getAsInt());
		JsonObject content = q.getAsJsonObject("questionContent"), answer = back.getAsJsonObject("quesbackAnswer");
		int full = type.get("questypeScore").getAsInt(), score = full;
		if (q.get("questionOrgtype").getAsInt() == 5) {
			score = -1;
		} else if (content.has("squestionList")) {
			JsonArray subs = content.getAsJsonArray("squestionList"), checks = new JsonArray();
			JsonElement given = get(answer, "sQuesbackAnswerList");
			for (int i = 0; i < subs.size(); i++) {
				JsonElement sub = given == null || i >= given.getAsJsonArray().size() ? null : given.getAsJsonArray().get(i);
				boolean ok = sub != null && !sub.isJsonNull()
						&& same(get(sub.getAsJsonObject(), "quesbackChans"), get(subs.get(i).getAsJsonObject(), "questionOkoption"));
				JsonObject check = new JsonObject();
				check.addProperty("quesbackScore", ok ? full / subs.size() : 0);
				checks.add(check);
				score = ok ? score : 0;
			}
			JsonObject check = new JsonObject();
			check.add("sQuesbackCheckList", checks);
			back.add("quesbackCheck", check);
		} else if (!same(get(answer, "quesbackChans"), get(content, "questionOkoption"))) {
			score = 0;
		}
		back.addProperty("quesbackScore", score);
		back.addProperty("quesbackCtime", System.currentTimeMillis());
		s.insert("quesback", "quesbackId", back);
		JsonObject acct = s.find("stuacct", "studentId", back.get("studentId").getAsInt());
		if (score > 0 && acct != null) {
			acct.addProperty("stuacctExp", acct.get("stuacctExp").getAsInt() + type.get("questypeExp").getAsInt());
		}
		return score;
	}

	/** QuesBack.Result of a stuwork: its answers, the rates per knowledge point and the class's rates per difficulty. */
	static JsonObject result(SchoolServer s, int qsetId, int stuworkId, int studentId, int classId) {
		List<JsonObject> backs = s.where("quesback", "stuworkId", stuworkId);
		Map<Integer, JsonObject> know = new LinkedHashMap<Integer, JsonObject>(), diffs = new TreeMap<Integer, JsonObject>();
		for (JsonElement e : questions(s, qsetId)) {
			JsonObject q = e.getAsJsonObject(), info = q.getAsJsonObject("questionInfo");
			boolean right = false;
			for (JsonObject b : backs) {
				right |= b.get("questionId").getAsInt() == q.get("questionId").getAsInt() && isRight(b);
			}
			for (int i = 0; i < info.getAsJsonArray("knowledgeIds").size(); i++) {
				count(know, info.getAsJsonArray("knowledgeIds").get(i).getAsInt(), "knowledgeId", right)
						.add("knowledgeName", info.getAsJsonArray("knowledgeNames").get(i));
			}
			for (JsonObject b : s.where("quesback", "qsetId", qsetId)) {
				JsonObject pupil = s.find("student", "studentId", b.get("studentId").getAsInt());
				if (b.get("questionId").equals(q.get("questionId")) && pupil != null && pupil.get("classId").getAsInt() == classId) {
					count(diffs, q.get("questionDiff").getAsInt(), "diff", isRight(b));
				}
			}
		}
		JsonObject r = SchoolServer.ok();
		r.add("stuacct", SchoolServer.copy(s.find("stuacct", "studentId", studentId)));
		r.add("quesbackList", PrecedingRoutes.list(backs));
		r.add("knowRateList", PrecedingRoutes.list(new ArrayList<JsonObject>(know.values())));
		r.add("classAvgRateList", PrecedingRoutes.list(new ArrayList<JsonObject>(diffs.values())));
		return r;
	}

	/** Counts one question (and whether it was right) into the rate kept under key. */
	private static JsonObject count(Map<Integer, JsonObject> rates, int key, String keyField, boolean right) {
		JsonObject rate = rates.get(key);
		if (rate == null) {
			rate = new JsonObject();
			rate.addProperty(keyField, key);
			rate.addProperty("qtotal", 0);
			rate.addProperty("okcount", 0);
			rates.put(key, rate);
		}
		rate.addProperty("qtotal", rate.get("qtotal").getAsInt() + 1);
		rate.addProperty("okcount", rate.get("okcount").getAsInt() + (right ? 1 : 0));
		return rate;
	}

	/** The member when present, not null and not an empty list. */
	private static JsonElement get(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() || e.isJsonArray() && e.getAsJsonArray().size() == 0 ? null : e;
	}

	/** Whether two choice lists hold the same options. */
	private static boolean same(JsonElement given, JsonElement right) {
		if (given == null || right == null) {
			return false;
		}
		List<Integer> a = new ArrayList<Integer>(), b = new ArrayList<Integer>();
		for (JsonElement e : given.getAsJsonArray()) {
			a.add(e.getAsInt());
		}
		for (JsonElement e : right.getAsJsonArray()) {
			b.add(e.getAsInt());
		}
		Collections.sort(a);
		Collections.sort(b);
		return a.equals(b);
	}

	/** The numbers of a list such as "0,12," or "3,7". */
	private static Set<Integer> ids(String list) {
		Set<Integer> ids = new HashSet<Integer>();
		for (String part : (list == null ? "" : list).split(",")) {
			if (!part.trim().isEmpty()) {
				ids.add(Integer.parseInt(part.trim()));
			}
		}
		return ids;
	}
}
