// Stand-in for the host configuration helpers (not the maker's code): a recorded device's host category and
// the protocols of a category.
package com.norsaro.applinx.common.designtime.model.config;

import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration.GXDeviceProtocol;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration.GXDeviceType;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration.GXHostCategory;

import java.util.Arrays;
import java.util.List;

public class GXHostConfigurationsUtil {

    /** The category of a device named as a recording names it; IBM-5xxx and IBM-3812 are AS/400 devices. */
    public static GXHostCategory getCategoryByDevice(String deviceName) {
        GXDeviceType type = GXDeviceType.getDeviceTypeByName(deviceName);
        if (type != null) {
            return type.getCategory();
        }
        if (deviceName.startsWith("IBM-5") || deviceName.startsWith("IBM-3812")) {
            return GXHostCategory.AS400;
        }
        if (deviceName.startsWith("IBM-3")) {
            return GXHostCategory.IBM_MF;
        }
        if (deviceName.startsWith("VT")) {
            return GXHostCategory.VT;
        }
        throw new IllegalArgumentException("Unknown device type: " + deviceName);
    }

    /** The protocols a category's hosts speak, the default first. */
    public static List<GXDeviceProtocol> getProtocolByCategory(GXHostCategory category) {
        switch (category) {
            case IBM_MF:
                return Arrays.asList(GXDeviceProtocol.TN3270, GXDeviceProtocol.SSH);
            case AS400:
                return Arrays.asList(GXDeviceProtocol.TN5250, GXDeviceProtocol.SSH);
            case NATUX:
                return Arrays.asList(GXDeviceProtocol.NATURAL_APX);
            case BS2000:
                return Arrays.asList(GXDeviceProtocol.TN9750);
            case FUJITSU:
                return Arrays.asList(GXDeviceProtocol.TN6680);
            case HITACHI:
                return Arrays.asList(GXDeviceProtocol.TN560);
            case TANDEM:
                return Arrays.asList(GXDeviceProtocol.TN6530);
            default:
                return Arrays.asList(GXDeviceProtocol.TELNET, GXDeviceProtocol.SSH);
        }
    }
}
