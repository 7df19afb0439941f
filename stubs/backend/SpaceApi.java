// Stand-in for the app's backend, which can't be had: spaces, places, teams, orders, coupons, cards, visits and repairs.
package backend;

final class SpaceApi {
    private SpaceApi() {
    }

    static void register(Routes routes) {
    }
}
