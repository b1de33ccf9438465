// Stand-in for the Natural UNIX host configuration (not the maker's code): a display host started by a script
// as a user.
package com.norsaro.applinx.common.designtime.model.config.hosts;

public class GXNatuxHostConfiguration extends GXAbstractHostConfiguration {

    private static final long serialVersionUID = 1L;

    private String m_user;
    private String m_password;
    private String m_applicationScript;
    private String m_parameterFile;

    GXNatuxHostConfiguration() {
        super(GXHostCategory.NATUX);
    }

    public void setUser(String user) {
        m_user = user;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public void setApplicationScript(String applicationScript) {
        m_applicationScript = applicationScript;
    }

    public void setParameterFile(String parameterFile) {
        m_parameterFile = parameterFile;
    }
}
