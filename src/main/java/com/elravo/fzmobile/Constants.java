/*
 * Holds the portal's constants; each Location value carries the path that FzView appends after
 * /portal/ when the game asks to show that page.
 */
package com.elravo.fzmobile;

public final class Constants {
    private Constants() {
    }

    /**
     * The portal's pages, each with its path under the host's /portal/.
     */
    public enum Location {
        /**
         * An empty path opens /portal/ itself.
         */
        PAGE_EMPTY(""),
        PAGE_SUPPORT_FAQ("support/faq"),
        PAGE_SUPPORT_NEW("support/new"),
        PAGE_SUPPORT_HISTORY("support/history"),
        PAGE_NEWS_FEED("news/feed"),
        PAGE_PROFILE("profile"),
        PAGE_CLANS("clans"),
        PAGE_NEWS("news");

        private final String path;

        Location(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
