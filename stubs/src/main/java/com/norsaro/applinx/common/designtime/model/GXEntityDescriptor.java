// Stand-in for the entity descriptor (not the maker's code): an entity's guid, name, type and parent; the server
// stamps the creation time, the full name and the references. The application travels as its guid: a client
// proxy re-attaches itself to the descriptors it receives.
package com.norsaro.applinx.common.designtime.model;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GXEntityDescriptor implements GXIEntityDescriptor, Serializable {

    private static final long serialVersionUID = 1L;

    private transient GXICoreApplication m_application;
    private String m_applicationGuid;
    private final String m_guid;
    private final String m_name;
    private final GXIEntityType m_type;
    private final String m_parentGuid;
    private Date m_created;
    private String m_fullName;
    private List<GXIReference> m_referred = new ArrayList<>();

    public GXEntityDescriptor(GXICoreApplication application, String guid, String name, GXIEntityType type, String parentGuid) {
        m_application = application;
        m_applicationGuid = application == null ? null : application.getGuid();
        m_guid = guid;
        m_name = name;
        m_type = type;
        m_parentGuid = parentGuid;
    }

    @Override
    public String getGuid() {
        return m_guid;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public GXIEntityType getEntityType() {
        return m_type;
    }

    @Override
    public String getParentGuid() {
        return m_parentGuid;
    }

    @Override
    public Date getCreated() {
        return m_created;
    }

    @Override
    public String getFullName() {
        return m_fullName != null ? m_fullName : "/" + m_name;
    }

    @Override
    public List<? extends GXIReference> getReferred() {
        return m_referred;
    }

    @Override
    public GXICoreApplication getApplication() {
        return m_application;
    }

    /** Used by the server and by the client proxy that receives the descriptor. */
    public void setApplication(GXICoreApplication application) {
        m_application = application;
        m_applicationGuid = application.getGuid();
    }

    /** Server side: the creation time, full name and references of the stored entity. */
    public void stamp(Date created, String fullName, List<GXIReference> referred) {
        m_created = created;
        m_fullName = fullName;
        m_referred = new ArrayList<>(referred);
    }

    @Override
    public GXIEntity fetchEntity() throws GXDesignTimeException {
        if (m_application == null) {
            throw new GXDesignTimeException("The descriptor of " + m_name + " is not attached to an application");
        }
        return m_application.getEntity(m_guid);
    }

    /** Descriptors are the same when they name the same entity (the server's stamps do not count). */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GXEntityDescriptor)) {
            return false;
        }
        GXEntityDescriptor other = (GXEntityDescriptor) obj;
        return Objects.equals(m_guid, other.m_guid) && Objects.equals(m_name, other.m_name) && Objects.equals(m_type, other.m_type)
                && Objects.equals(m_parentGuid, other.m_parentGuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_guid);
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
