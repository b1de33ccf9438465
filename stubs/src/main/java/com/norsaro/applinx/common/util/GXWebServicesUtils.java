// Stand-in for the web services utilities (not the maker's code): the REST addresses of a procedure group on the
// server's web service stack.
package com.norsaro.applinx.common.util;

import com.norsaro.applinx.common.designtime.model.config.server.GXWsStackConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXAbstractAttribute;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GXWebServicesUtils {

    private GXWebServicesUtils() {
    }

    /** {@code http://host:port<services>rest/<app>.<group>} (the services address ends with "/"). */
    public static URL createPostRESTURL(int port, GXWsStackConfiguration config, String servicesAddress, String host,
            String groupName, String appName) throws MalformedURLException {
        return new URL("http", host, port, servicesAddress + "rest/" + appName + "." + groupName);
    }

    /** The group's REST address, then {@code /<procedure>} and one empty query parameter for each input attribute. */
    public static URL createRESTURL(int port, GXWsStackConfiguration config, String servicesAddress, String host,
            String groupName, String appName, String procedureName, List<? extends GXAbstractAttribute> input)
            throws MalformedURLException {
        StringBuilder file = new StringBuilder(servicesAddress).append("rest/").append(appName).append('.')
                .append(groupName).append('/').append(procedureName);
        char separator = '?';
        for (GXAbstractAttribute attribute : input) {
            file.append(separator).append(attribute.getName()).append('=');
            separator = '&';
        }
        return new URL("http", host, port, file.toString());
    }
}
