// Part of the school-server stand-in: the course area's endpoints.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class CourseRoutes {
	/** MP that one viewing of a video costs. */
	static final int VIDEO_MP = 10;

	static void register(final SchoolServer s) {
		// Teachers of this type who teach the subject (table "teach").
		s.route("teacher/getbytypeandsubject.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject t : s.where("teacher", "teacherType", c.num("type"))) {
					for (JsonObject r : s.where("teach", "teacherId", t.get("teacherId").getAsInt())) {
						if (r.get("subjectId").getAsInt() == c.num("subjectId")) {
							list.add(t.deepCopy());
							break;
						}
					}
				}
				JsonObject r = SchoolServer.ok();
				r.add("teacherList", list);
				return r;
			}
		});
		// Every node of the teacher's courses in the subject, and the ids of the courses the pupil bought.
		s.route("coursenode/getbyteacher.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonArray list = new JsonArray();
				for (JsonObject n : s.where("coursenode", "teacherId", c.num("teacherId"))) {
					if (n.get("subjectId").getAsInt() == c.num("subjectId")) {
						list.add(n.deepCopy());
					}
				}
				JsonArray bought = new JsonArray();
				for (JsonObject b : s.where("stucnode", "studentId", c.num("studentId"))) {
					bought.add(b.get("coursenodeId"));
				}
				JsonObject r = SchoolServer.ok();
				r.add("coursenodeList", list);
				r.add("boughtList", bought);
				return r;
			}
		});
		s.route("file_tagfile/get.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject file = s.find("tfile", "fileId", c.num("fileId"));
				if (file == null) {
					return SchoolServer.fail("文件不存在");
				}
				JsonObject r = account(s, c.num("studentId"));
				r.add("tfile", file.deepCopy());
				r.add("tagfileList", PrecedingRoutes.list(s.where("tagfile", "fileId", c.num("fileId"))));
				return r;
			}
		});
		// Watching a video costs VIDEO_MP.
		s.route("stuacct/updatemp.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject acct = s.find("stuacct", "studentId", c.num("studentId"));
				if (acct.get("stuacctMp").getAsInt() < VIDEO_MP) {
					return SchoolServer.fail("魔法值不足，无法观看视频");
				}
				acct.addProperty("stuacctMp", acct.get("stuacctMp").getAsInt() - VIDEO_MP);
				return account(s, c.num("studentId"));
			}
		});
		// Buys a course with gold: the B price for school pupils (studentTowho 1), else the C price.
		s.route("stuacct/coursenode/addbuy.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				int id = c.num("studentId");
				JsonObject node = s.find("coursenode", "coursenodeId", c.num("coursenodeId"));
				if (node == null) {
					return SchoolServer.fail("课程不存在");
				}
				for (JsonObject b : s.where("stucnode", "studentId", id)) {
					if (b.get("coursenodeId").getAsInt() == c.num("coursenodeId")) {
						return SchoolServer.fail("已购买该课程");
					}
				}
				boolean school = s.find("student", "studentId", id).get("studentTowho").getAsInt() == 1;
				int price = (int) Math.ceil(node.get(school ? "coursenodeBprice" : "coursenodeCprice").getAsFloat());
				JsonObject acct = s.find("stuacct", "studentId", id);
				if (acct.get("stuacctGold").getAsInt() < price) {
					return SchoolServer.fail("金币不足");
				}
				acct.addProperty("stuacctGold", acct.get("stuacctGold").getAsInt() - price);
				JsonObject buy = new JsonObject();
				buy.addProperty("studentId", id);
				buy.addProperty("coursenodeId", c.num("coursenodeId"));
				s.rows("stucnode").add(buy);
				return account(s, id);
			}
		});
		s.route("stuacct/getbystudent.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				return account(s, c.num("studentId"));
			}
		});
		// A pupil's rating of a course; the 0-5 stars are kept as a 0-100 score like teacherScore.
		s.route("coursescore/add.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject row = new JsonObject();
				for (String f : new String[] {"schoolId", "studentId", "teacherId", "coursenodeId"}) {
					row.addProperty(f, c.num(f));
				}
				row.addProperty("coursescoreScore", Math.round(Float.parseFloat(c.str("score")) * 20));
				row.addProperty("coursescoreCtime", System.currentTimeMillis());
				s.insert("coursescore", "coursescoreId", row);
				return SchoolServer.ok();
			}
		});
	}

	/** ok with the pupil's stuacct. */
	static JsonObject account(SchoolServer s, int studentId) {
		JsonObject r = SchoolServer.ok();
		r.add("stuacct", SchoolServer.copy(s.find("stuacct", "studentId", studentId)));
		return r;
	}
}
