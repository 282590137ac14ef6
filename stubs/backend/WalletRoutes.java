// Stand-in for the app's backend server: the paths of the me tab, wallet, coins, invitations, phone.
package backend;

class WalletRoutes {

    static void register(BackendServer backend) {
    }
}
