// Part of the school-server stand-in: the me area's endpoints.
package schoolserver;

class MeRoutes {
	static void register(final SchoolServer s) {
	}
}
