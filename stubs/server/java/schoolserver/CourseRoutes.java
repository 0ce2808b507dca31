// Part of the school-server stand-in: the course area's endpoints.
package schoolserver;

class CourseRoutes {
	static void register(final SchoolServer s) {
	}
}
