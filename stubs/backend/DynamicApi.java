// Stand-in for the app's backend, which can't be had: the community: dynamics, comments, likes, notifications, follows, campaigns and search.
package backend;

final class DynamicApi {
    private DynamicApi() {
    }

    static void register(Routes routes) {
    }
}
