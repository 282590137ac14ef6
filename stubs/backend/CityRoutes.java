// Stand-in for the app's backend server: the paths of city owners (castellan).
package backend;

class CityRoutes {

    static void register(BackendServer backend) {
    }
}
