// Stand-in for the session object (not the maker's code): drives a session that lives on the server.
package com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.table.GXITable;

public interface GXIClientBaseObject extends GXIReadOnlyBaseObject {

    void sendKeys(GXSendKeysRequest request) throws GXGeneralException;

    GXPathResponse executePath(GXPathRequest request) throws GXGeneralException;

    void navigateTo(GXNavigateRequest request) throws GXGeneralException;

    GXITable getTable(GXTableRequest request) throws GXGeneralException;

    GXITable getTable(String tableName) throws GXGeneralException;

    void refreshScreen() throws GXGeneralException;
}
