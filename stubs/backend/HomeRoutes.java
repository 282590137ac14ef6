// Stand-in for the app's backend server: the paths of sign-in, the home map's red packets and the rain.
package backend;

class HomeRoutes {

    static void register(BackendServer backend) {
    }
}
