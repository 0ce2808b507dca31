// Part of the school-server stand-in: question sets, answers and grading, challenge questions, uploads.
package schoolserver;

import com.google.gson.JsonObject;

class QuestionRoutes {
	static void register(final SchoolServer s) {
	}

	/** A stored (graded) answer counts as right when it scored above zero. */
	static boolean isRight(JsonObject quesback) {
		return quesback.has("quesbackScore") && !quesback.get("quesbackScore").isJsonNull()
				&& quesback.get("quesbackScore").getAsInt() > 0;
	}
}
