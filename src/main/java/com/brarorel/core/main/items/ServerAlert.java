/*
 * Description and URL that the server sends with an error status.
 */
package com.brarorel.core.main.items;

public class ServerAlert {

    public String description;
    public String url;

    public ServerAlert(String description, String url) {
        this.description = description;
        this.url = url;
    }
}
