/*
 * Joins a private scheme and host into the distribution page's router URI at compile time.
 */
package app.config

object RouterConstants {
    private const val scheme = "router://"
    private const val host = "brirolin-ai"

    const val distributionPageUri = "${scheme}${host}/sample/page/distribution"
}
