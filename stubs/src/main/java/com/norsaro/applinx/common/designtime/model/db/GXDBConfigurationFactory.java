// Stand-in for the DB configuration factory (not the maker's code): the default configuration of a DB type.
package com.norsaro.applinx.common.designtime.model.db;

public class GXDBConfigurationFactory {

    private static final GXDBConfigurationFactory INSTANCE = new GXDBConfigurationFactory();

    public static GXDBConfigurationFactory instance() {
        return INSTANCE;
    }

    public GXAbstractDBConfiguration createConfiguration(GXAbstractDBConfiguration.GXDBType type) {
        switch (type) {
            case INNER:
                return new GXInnerDBConfiguration();
            case APACHE_DERBY:
                return new GXFolderBasedDBConfiguration(type);
            default:
                return new GXRemoteDBConfiguration(type);
        }
    }
}
