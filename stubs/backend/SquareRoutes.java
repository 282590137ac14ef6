// Stand-in for the app's backend server: the paths of square tab, red packet detail, comments and takers.
package backend;

class SquareRoutes {

    static void register(BackendServer backend) {
    }
}
