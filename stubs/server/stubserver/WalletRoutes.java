// Stand-in for the app's backend server: routes of this area (filled by the area's helper).
package stubserver;

final class WalletRoutes {
    static void register(StubServer s) {
    }
}
