// Stand-in for the display host configuration (not the maker's code): a named host of a category with its
// address, terminal settings and screen size, and the look-ups of those settings by name or number.
package com.norsaro.applinx.common.designtime.model.config.hosts;

import java.io.Serializable;

public class GXAbstractHostConfiguration implements GXIDisplayHostConfiguration, Serializable {

    private static final long serialVersionUID = 1L;

    public enum GXHostCategory {
        IBM_MF, AS400, NATUX, BS2000, FUJITSU, HITACHI, TANDEM, UNISYS, VT
    }

    public enum GXDeviceType {
        IBM3278("IBM-3278-2", GXHostCategory.IBM_MF), IBM3279("IBM-3279-2-E", GXHostCategory.IBM_MF), IBM3179("IBM-3179-2", GXHostCategory.AS400),
        IBM3477("IBM-3477-FC", GXHostCategory.AS400), NATURAL_UNIX("NATURAL-UNIX", GXHostCategory.NATUX), BS2000("9750", GXHostCategory.BS2000),
        FUJITSU6680_00("FUJITSU-6680-00", GXHostCategory.FUJITSU), HITACHI5601("HITACHI-560-1", GXHostCategory.HITACHI),
        TN6530("TN6530", GXHostCategory.TANDEM), UNISYS_TD830ASCII("UNISYS-TD830", GXHostCategory.UNISYS), VT100("VT100", GXHostCategory.VT),
        VT220("VT220", GXHostCategory.VT);

        private final String m_terminalName;
        private final GXHostCategory m_category;

        GXDeviceType(String terminalName, GXHostCategory category) {
            m_terminalName = terminalName;
            m_category = category;
        }

        public GXHostCategory getCategory() {
            return m_category;
        }

        /** By terminal name ("IBM-3279-2-E") or constant name ("IBM3279"); null when none matches. */
        public static GXDeviceType getDeviceTypeByName(String name) {
            for (GXDeviceType type : values()) {
                if (type.m_terminalName.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum GXDeviceProtocol {
        TN3270, TN5250, NATURAL_APX, TN9750, TN6680, TN560, TN6530, TELNET, SSH;

        /** By name, ignoring case; null when none matches. */
        public static GXDeviceProtocol getDeviceProtocolByName(String name) {
            for (GXDeviceProtocol protocol : values()) {
                if (protocol.name().equalsIgnoreCase(name)) {
                    return protocol;
                }
            }
            return null;
        }
    }

    public enum GXCodePage {
        CP037(37), CP273(273), CP424(424), CP500(500), CP939(939), CP1047(1047), CP1100(1100), CP1252(1252);

        private final int m_number;

        GXCodePage(int number) {
            m_number = number;
        }

        /** By number ("37" or "037"); null when empty or unknown. */
        public static GXCodePage getCodePageByNumber(String number) {
            for (GXCodePage codePage : values()) {
                if (number != null && number.trim().matches("\\d+") && Integer.parseInt(number.trim()) == codePage.m_number) {
                    return codePage;
                }
            }
            return null;
        }
    }

    public enum GXDeviceModel {
        MODEL2(2, 24, 80), MODEL3(3, 32, 80), MODEL4(4, 43, 80), MODEL5(5, 27, 132);

        private final int m_number;
        private final int m_rows;
        private final int m_columns;

        GXDeviceModel(int number, int rows, int columns) {
            m_number = number;
            m_rows = rows;
            m_columns = columns;
        }

        /** By number ("2"); null when empty or unknown. */
        public static GXDeviceModel getDeviceModelByNumber(String number) {
            for (GXDeviceModel model : values()) {
                if (String.valueOf(model.m_number).equals(number == null ? null : number.trim())) {
                    return model;
                }
            }
            return null;
        }
    }

    private final GXHostCategory m_category;
    private String m_name;
    private String m_address;
    private int m_port = 23;
    private GXDeviceType m_deviceType;
    private GXDeviceProtocol m_protocol;
    private GXCodePage m_codePage;
    private GXDeviceModel m_model;
    private int m_connectionTimeout = 30000;
    private int m_rows;
    private int m_columns;

    GXAbstractHostConfiguration(GXHostCategory category) {
        m_category = category;
    }

    @Override
    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setAddress(String address) {
        m_address = address;
    }

    public void setPort(int port) {
        m_port = port;
    }

    public void setDeviceType(GXDeviceType deviceType) {
        m_deviceType = deviceType;
    }

    public void setProtocol(GXDeviceProtocol protocol) {
        m_protocol = protocol;
    }

    public void setCodePage(GXCodePage codePage) {
        m_codePage = codePage;
    }

    public void setModel(GXDeviceModel model) {
        m_model = model;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        m_connectionTimeout = connectionTimeout;
    }

    public void setRows(int rows) {
        m_rows = rows;
    }

    public void setColumns(int columns) {
        m_columns = columns;
    }

    /** The rows set, else the model's, else 24. */
    public int getRows() {
        return m_rows > 0 ? m_rows : m_model != null ? m_model.m_rows : 24;
    }

    /** The columns set, else the model's, else 80. */
    public int getColumns() {
        return m_columns > 0 ? m_columns : m_model != null ? m_model.m_columns : 80;
    }

    @Override
    public String toString() {
        return m_name + " " + m_category + " " + m_address + ":" + m_port + " " + m_deviceType + " " + m_protocol + " " + m_codePage + " " + m_model + " "
                + getRows() + "x" + getColumns();
    }
}
