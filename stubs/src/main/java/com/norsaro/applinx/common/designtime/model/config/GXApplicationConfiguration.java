// Stand-in for the application configuration (not the maker's code): name, host, repository (DB or GXZ file),
// replay, language, screen content and recorder settings, and whether a GXZ-based application is editable.
package com.norsaro.applinx.common.designtime.model.config;

import com.norsaro.applinx.common.designtime.model.db.GXAbstractDBConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXDBConfigurationFactory;

import java.io.Serializable;

public class GXApplicationConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How screen text is delivered. */
    public static class GXScreenContentConfiguration implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean m_trim = true;
        private boolean m_removePaddingChars = true;

        public void setTrim(boolean trim) {
            m_trim = trim;
        }

        public void setRemovePaddingChars(boolean removePaddingChars) {
            m_removePaddingChars = removePaddingChars;
        }
    }

    /** Where the entities are kept: a DB, or a GXZ file. */
    public static class GXRepositoryConfiguration implements Serializable {
        private static final long serialVersionUID = 1L;
        private GXAbstractDBConfiguration m_db = GXDBConfigurationFactory.instance().createConfiguration(GXAbstractDBConfiguration.GXDBType.INNER);
        private boolean m_useGXZAsRepository;
        private String m_gxzFileName;

        public GXAbstractDBConfiguration getDb() {
            return m_db;
        }

        public void setDb(GXAbstractDBConfiguration db) {
            m_db = db;
        }

        public boolean isUseGXZAsRepository() {
            return m_useGXZAsRepository;
        }

        public void setUseGXZAsRepository(boolean useGXZAsRepository) {
            m_useGXZAsRepository = useGXZAsRepository;
        }

        public String getGxzFileName() {
            return m_gxzFileName;
        }

        public void setGxzFileName(String gxzFileName) {
            m_gxzFileName = gxzFileName;
        }
    }

    /** Whether sessions replay a recorded file, and which. */
    public static class GXReplayConfiguration implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean m_active;
        private String m_fileName;

        public boolean isActive() {
            return m_active;
        }

        public void setActive(boolean active) {
            m_active = active;
        }

        public String getFileName() {
            return m_fileName;
        }

        public void setFileName(String fileName) {
            m_fileName = fileName;
        }
    }

    /** The host language (a number). */
    public static class GXLanguageConfiguration implements Serializable {
        private static final long serialVersionUID = 1L;
        private int m_type = 9;

        public void setType(int type) {
            m_type = type;
        }
    }

    private String m_name;
    private boolean m_editable;
    private GXApplicationHostConfiguration m_hostConfig = new GXApplicationHostConfiguration();
    private GXScreenContentConfiguration m_screenContent = new GXScreenContentConfiguration();
    private GXRepositoryConfiguration m_repositoryConfig = new GXRepositoryConfiguration();
    private GXReplayConfiguration m_replayConfig = new GXReplayConfiguration();
    private GXLanguageConfiguration m_languageConfig = new GXLanguageConfiguration();
    private GXRecorderConfiguration m_recorderConfig = new GXRecorderConfiguration();

    /** An archive may leave sub-configurations out: they get their defaults. */
    private Object readResolve() {
        GXApplicationConfiguration defaults = new GXApplicationConfiguration();
        m_hostConfig = m_hostConfig != null ? m_hostConfig : defaults.m_hostConfig;
        m_screenContent = m_screenContent != null ? m_screenContent : defaults.m_screenContent;
        m_repositoryConfig = m_repositoryConfig != null ? m_repositoryConfig : defaults.m_repositoryConfig;
        m_replayConfig = m_replayConfig != null ? m_replayConfig : defaults.m_replayConfig;
        m_languageConfig = m_languageConfig != null ? m_languageConfig : defaults.m_languageConfig;
        m_recorderConfig = m_recorderConfig != null ? m_recorderConfig : defaults.m_recorderConfig;
        return this;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public boolean isEditable() {
        return m_editable;
    }

    public void setEditable(boolean editable) {
        m_editable = editable;
    }

    public GXApplicationHostConfiguration getApplicationHostConfig() {
        return m_hostConfig;
    }

    public void setHostConfig(GXApplicationHostConfiguration hostConfig) {
        m_hostConfig = hostConfig;
    }

    public GXScreenContentConfiguration getScreenContent() {
        return m_screenContent;
    }

    public GXRepositoryConfiguration getRepositoryConfig() {
        return m_repositoryConfig;
    }

    public GXReplayConfiguration getReplayConfig() {
        return m_replayConfig;
    }

    public GXLanguageConfiguration getLanguageConfig() {
        return m_languageConfig;
    }

    public void setRecorderConfig(GXRecorderConfiguration recorderConfig) {
        m_recorderConfig = recorderConfig;
    }
}
