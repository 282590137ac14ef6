// Stand-in for the app's backend server: the paths of init and the network path (server time,
// the signed-in user).
package backend;

class UserRoutes {

    static void register(BackendServer backend) {
        // the envelope's timestamp is the server time
        backend.route("user/serverTime", call -> null);
        backend.route("qdiandian/user/info", BackendServer.Call::requireUser);
    }
}
