/*
 * Creates display host configurations for tests, one per host category.
 * createHostConfigurationPerCategory asks the shared factory for a host of the category and gives
 * it a random name. createHost then fills in the address, port, device type, protocol, code page
 * or model that the category needs, mostly from GXTestsConfig values.
 */
package tests.com.norsaro.applinx.server.designtime;

import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXHostConfigurationFactory;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIDisplayHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXNatuxHostConfiguration;

import tests.com.norsaro.GXTestsConfig;

public class GXHostsFactory {

	public static GXIDisplayHostConfiguration createHost(GXAbstractHostConfiguration.GXHostCategory category){
		GXAbstractHostConfiguration configuration = createHostConfigurationPerCategory(category);
		switch(category){
			// Mainframe hosts get the configured address and the IBM3279 device type. All other
			// settings stay as the factory created them.
			case IBM_MF:
				configuration.setAddress(GXTestsConfig.SAG_MAINFRAME_HOST);
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.IBM3279); 
				break;
			case AS400:
				configuration.setAddress(GXTestsConfig.SAG_AS400_HOST);
				break;
			case NATUX:
				// The cast requires the factory to return a GXNatuxHostConfiguration for this
				// category. A ClassCastException is thrown otherwise.
				GXNatuxHostConfiguration natux = (GXNatuxHostConfiguration)configuration;
				natux.setAddress(GXTestsConfig.SAG_NATUX_HOST);
				// The port string from the test configuration is converted with
				// GXTestsConfig.asInt before it is set.
				natux.setPort(GXTestsConfig.asInt(GXTestsConfig.SAG_NATUX_PORT));
				natux.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.NATURAL_UNIX);
				natux.setProtocol(GXAbstractHostConfiguration.GXDeviceProtocol.NATURAL_APX);
				natux.setApplicationScript("apxqa.sh");
				natux.setParameterFile("apx-ntw");
				natux.setUser(GXTestsConfig.SAG_NATUX_USER);
				natux.setPassword(GXTestsConfig.SAG_NATUX_PASSWORD);
				// The screen size is set explicitly to 80 columns by 24 rows.
				natux.setColumns(80);
				natux.setRows(24);
				break;
			case BS2000:
				configuration.setAddress(GXTestsConfig.SAG_BS2000_HOST);
				configuration.setPort(GXTestsConfig.asInt(GXTestsConfig.SAG_BS2000_PORT));
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.BS2000);
				break;
			case FUJITSU:
				configuration.setAddress(GXTestsConfig.SAG_FUJITSU_HOST);
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.FUJITSU6680_00);
				configuration.setProtocol(GXAbstractHostConfiguration.GXDeviceProtocol.TN6680);
				break;
			case HITACHI:
				configuration.setAddress(GXTestsConfig.SAG_HITACHI_HOST);
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.HITACHI5601);
				configuration.setProtocol(GXAbstractHostConfiguration.GXDeviceProtocol.TN560);
				configuration.setCodePage(GXAbstractHostConfiguration.GXCodePage.CP939);
				configuration.setModel(GXAbstractHostConfiguration.GXDeviceModel.MODEL2);
				// HITACHI is the only category that also gets a connection timeout, set to 60000.
				configuration.setConnectionTimeout(60000);
				break;
			case TANDEM:
				// TANDEM and UNISYS are given no address here, only a device type and, for UNISYS,
				// a protocol.
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.TN6530);
				break;
			case UNISYS:
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.UNISYS_TD830ASCII);
				configuration.setProtocol(GXAbstractHostConfiguration.GXDeviceProtocol.TELNET);
				break;
			case VT:
				configuration.setAddress(GXTestsConfig.SAG_VT_HOST);
				configuration.setDeviceType(GXAbstractHostConfiguration.GXDeviceType.VT100);
				configuration.setProtocol(GXAbstractHostConfiguration.GXDeviceProtocol.TELNET);
				configuration.setCodePage(GXAbstractHostConfiguration.GXCodePage.CP1100);
				break;
			// Any other category is returned with only its random name on top of the factory
			// defaults.
			default:
				break;
		}
		return configuration;
	}
	
	/**
	 * The cast assumes the factory's result extends GXAbstractHostConfiguration. Each call makes a
	 * new host with a fresh random name.
	 */
	public static GXAbstractHostConfiguration createHostConfigurationPerCategory(GXAbstractHostConfiguration.GXHostCategory category){
		GXAbstractHostConfiguration configuration = 
			(GXAbstractHostConfiguration)GXHostConfigurationFactory.instance().createHost(category);
		configuration.setName(GXApplicationTestsUtil.createRandomHostName());
		return configuration;
	}

}
