// Stand-in for the app's backend server: the paths of reading, match guessing.
package backend;

class NewsRoutes {

    static void register(BackendServer backend) {
    }
}
