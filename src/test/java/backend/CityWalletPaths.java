package backend;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

/**
 * For the city tests on a tree where the wallet area's paths are not in yet: account/myAccount
 * with the owner's fields and invite/myInvite, served only while the backend answers them with
 * "接口不存在".
 */
public class CityWalletPaths {

    public static void serveIfMissing(final BackendServer backend) throws Exception {
        if (missing(backend, "qdiandian/account/myAccount")) {
            backend.route("qdiandian/account/myAccount", call -> CityRoutes.ownerFields(call.state, call.requireUser()));
        }
        if (missing(backend, "qdiandian/invite/myInvite")) {
            backend.route("qdiandian/invite/myInvite", call -> {
                Map<String, Object> invite = Collections.singletonMap("inviteUrl",
                        backend.baseUrl() + "invite?inviter=" + call.requireUser().userId);
                return invite;
            });
        }
    }

    private static boolean missing(BackendServer backend, String path) throws Exception {
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"404\"");
        }
    }
}
