// Part of the school-server stand-in: the "me" area's endpoints (check-in, badges, gold codes, the Alipay order,
// password, profile, uploads, textbooks per area).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

class MeRoutes {
	static void register(final SchoolServer s) {
		// Once a day: adds 10 exp and counts the days in a row (a check-in yesterday continues the row).
		s.route("student/checkin/add.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				int id = c.num("studentId");
				JsonObject acct = s.find("stuacct", "studentId", id);
				JsonObject last = PrecedingRoutes.latest(s.where("checkin", "studentId", id));
				if (acct == null) {
					return SchoolServer.fail("账户不存在");
				}
				if (today(last) != null) {
					return SchoolServer.fail("今天已经签到过了");
				}
				boolean inRow = last != null && day(last).plusDays(1).equals(LocalDate.now());
				acct.addProperty("stuacctKeepchkin", inRow ? acct.get("stuacctKeepchkin").getAsInt() + 1 : 1);
				add(acct, "stuacctExp", 10);
				JsonObject checkin = new JsonObject();
				checkin.addProperty("studentId", id);
				checkin.addProperty("schoolId", c.num("school_id"));
				checkin.addProperty("checkinCtime", System.currentTimeMillis());
				s.insert("checkin", "checkinId", checkin);
				return account(acct, "签到成功", "checkin", checkin);
			}
		});
		// A badge whose rule the exp exceeds, not owned yet: records it and adds its gold.
		s.route("stubadge/add.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				int id = c.num("studentId");
				JsonObject badge = s.find("badge", "badgeId", c.num("badgeId"));
				JsonObject acct = s.find("stuacct", "studentId", id);
				if (badge == null || acct == null) {
					return SchoolServer.fail("徽章不存在");
				}
				for (JsonObject own : s.where("stubadge", "studentId", id)) {
					if (own.get("badgeId").getAsInt() == c.num("badgeId")) {
						return SchoolServer.fail("已经领取过这个徽章");
					}
				}
				if (acct.get("stuacctExp").getAsInt() <= badge.get("badgeRule").getAsInt()) {
					return SchoolServer.fail("经验不足");
				}
				add(acct, "stuacctGold", badge.get("badgeRwdgold").getAsInt());
				JsonObject own = new JsonObject();
				own.addProperty("studentId", id);
				own.addProperty("badgeId", c.num("badgeId"));
				own.addProperty("teacherId", 0);
				own.addProperty("stubadgeCtime", System.currentTimeMillis());
				s.rows("stubadge").add(own);
				return account(acct, "领取成功", "stubadge", own);
			}
		});
		// An unused code (goldcodeStatus 0) adds its gold once and is marked used (1).
		s.route("goldcode/get.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject acct = s.find("stuacct", "studentId", c.num("studentId"));
				for (JsonElement e : s.rows("goldcode")) {
					JsonObject code = e.getAsJsonObject();
					if (acct != null && code.get("goldcodeCode").getAsString().equals(c.str("code"))) {
						if (code.get("goldcodeStatus").getAsInt() != 0) {
							return SchoolServer.fail("充值码已被使用");
						}
						code.addProperty("goldcodeStatus", 1);
						add(acct, "stuacctGold", code.get("goldcodeGold").getAsInt());
						return account(acct, "充值成功", null, null);
					}
				}
				return SchoolServer.fail("充值码不存在");
			}
		});
		// An Alipay order for a gold top-up: kept unpaid; no gold is added until the pay service confirms.
		s.route("stuacct/ali/updategoldstart.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				if (c.num("amount") <= 0) {
					return SchoolServer.fail("金额有误");
				}
				JsonObject order = new JsonObject();
				order.addProperty("studentId", c.num("studentId"));
				order.addProperty("amount", c.num("amount"));
				order.addProperty("paid", false);
				s.insert("aliorder", "orderId", order);
				JsonObject r = SchoolServer.ok();
				r.addProperty("orderInfo", "out_trade_no=\"" + order.get("orderId").getAsInt() + "\"&total_fee=\"" + c.num("amount") + "\"");
				return r;
			}
		});
		s.route("student/updatepwd.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject stu = s.find("student", "studentId", c.num("studentId"));
				if (stu == null || !stu.get("studentPwd").getAsString().equals(c.str("prePwd"))) {
					return SchoolServer.fail("原密码错误");
				}
				stu.addProperty("studentPwd", c.str("newPwd"));
				return SchoolServer.ok();
			}
		});
		// data = the Tstudent as JSON: keeps its area, portrait and textbooks (studentInfo).
		s.route("student/update.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject stu = s.find("student", "studentId", c.num("studentId"));
				if (stu == null || c.str("data") == null) {
					return SchoolServer.fail("学生不存在");
				}
				JsonObject data = JsonParser.parseString(c.str("data")).getAsJsonObject();
				for (String f : new String[] {"areaId", "studentPic", "studentInfo"}) {
					if (data.has(f)) {
						stu.add(f, data.get(f));
					}
				}
				JsonObject r = SchoolServer.ok();
				r.addProperty("message", "修改成功");
				return r;
			}
		});
		// A multipart upload ("file"): stored and served back under the returned path.
		s.route("student/uploadsubpic.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				byte[] file = c.files.get("file");
				if (file == null || file.length == 0) {
					return SchoolServer.fail("没有文件");
				}
				JsonObject r = SchoolServer.ok();
				r.addProperty("serverUrl", s.store(c.str("file.filename"), file));
				r.addProperty("clientLocalPath", c.str("clientLocalPath"));
				return r;
			}
		});
		// The textbook roots offered in an area (table areaknowroot), by subject.
		s.route("subject_knownode/getbyarea.stu", new SchoolServer.Route() {
			public Object handle(SchoolServer.Call c) {
				JsonObject map = new JsonObject();
				for (JsonObject row : s.where("areaknowroot", "areaId", c.num("areaId"))) {
					JsonObject root = s.find("knownode", "knownodeId", row.get("knownodeId").getAsInt());
					String sub = root.get("subjectId").getAsString();
					if (!map.has(sub)) {
						map.add(sub, new JsonArray());
					}
					map.getAsJsonArray(sub).add(root.deepCopy());
				}
				JsonObject r = SchoolServer.ok();
				r.add("knowrootMap", map);
				return r;
			}
		});
	}

	/** The check-in if it was made today, else null. */
	static JsonObject today(JsonObject checkin) {
		return checkin != null && day(checkin).equals(LocalDate.now()) ? checkin : null;
	}

	private static LocalDate day(JsonObject checkin) {
		return Instant.ofEpochMilli(checkin.get("checkinCtime").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static void add(JsonObject acct, String field, int n) {
		acct.addProperty(field, acct.get(field).getAsInt() + n);
	}

	private static JsonObject account(JsonObject acct, String message, String field, JsonObject row) {
		JsonObject r = SchoolServer.ok();
		r.addProperty("message", message);
		r.add("stuacct", acct.deepCopy());
		if (field != null) {
			r.add(field, row.deepCopy());
		}
		return r;
	}
}
