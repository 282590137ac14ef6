// Stand-in for the app's backend server: the paths of send a red packet, upload, pay.
package backend;

class SendRoutes {

    static void register(BackendServer backend) {
    }
}
