// Stand-in for the export request (not the maker's code): what an application archive should hold.
package com.norsaro.applinx.common.designtime.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GXExportApplicationRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean m_withEntities;
    private boolean m_useReplayFile;
    private boolean m_withNameAndGuid;
    private boolean m_selectedEntities;
    private List<String> m_replayFiles = new ArrayList<>();

    public boolean isWithEntities() {
        return m_withEntities;
    }

    public void setWithEntities(boolean withEntities) {
        m_withEntities = withEntities;
    }

    public void setUseReplayFile(boolean useReplayFile) {
        m_useReplayFile = useReplayFile;
    }

    public boolean isWithNameAndGuid() {
        return m_withNameAndGuid;
    }

    public void setWithNameAndGuid(boolean withNameAndGuid) {
        m_withNameAndGuid = withNameAndGuid;
    }

    public void setSelectedEntities(boolean selectedEntities) {
        m_selectedEntities = selectedEntities;
    }

    /** The replay files the archive holds. */
    public List<String> getReplayFiles() {
        return m_replayFiles;
    }

    public void setReplayFiles(List<String> replayFiles) {
        m_replayFiles = new ArrayList<>(replayFiles);
    }
}
