// Stand-in for the workbench request (not the maker's code): a command name and its data, handled by name on the stand-in server.
package com.norsaro.applinx.common.designtime.message;

import java.io.Serializable;

public class GXWorkbenchRequestMessage implements Serializable {

    private final String m_command;
    private final Object m_requestData;

    public GXWorkbenchRequestMessage(String command) {
        this(command, null);
    }

    public GXWorkbenchRequestMessage(String command, Object requestData) {
        m_command = command;
        m_requestData = requestData;
    }

    public String getCommand() {
        return m_command;
    }

    public Object getRequestData() {
        return m_requestData;
    }
}
