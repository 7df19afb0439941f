// Stand-in for the app's backend, which can't be had: sign-in and the Me tab: third-party login, password reset, profile edits, interest tags, follows and bills.
package backend;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Routes routes) {
    }
}
