// Stand-in for the Zia chat SDK: how the host signs the bot's requests.
package ziacredentials;

public enum CredentialType {
    OAUTH2,
    COOKIE
}
