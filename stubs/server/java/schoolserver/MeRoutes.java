// Part of the school-server stand-in: the "me" area's endpoints, the Alipay order and file uploads.
package schoolserver;

import com.google.gson.JsonObject;

class MeRoutes {
	static void register(final SchoolServer s) {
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
	}
}
