/*
 * Builds runtime screens and screen group fixtures for tests. Runtime screens are deserialized
 * from XML streams with an XStream deserializer from GXXStreamFactory. They are either returned as
 * read, or copied into a new screen marked unidentified that carries caller-supplied group info.
 * Screen groups get a priority and blank text identifiers, and pattern identifiers cover a row,
 * column and length area. addScreenGroupPattern wraps a name area and a list of such identifiers
 * into a pattern and attaches it to a group.
 */
package tests.com.norsaro.applinx.baseobject;

import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaPositionLength;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXTextIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXAbsPatternIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXEmptyPatternIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupPattern;
import com.norsaro.applinx.common.runtime.GXBasicEntityInfo;
import com.norsaro.applinx.common.runtime.screen.GXRuntimeScreen;
import com.norsaro.util.GXPosition;
import com.norsaro.util.serialization.xml.GXXStreamFactory;
import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GXRuntimeScreenTestsUtil {

	/**
	 * Reconstructs a RuntimeScreen from the input stream and rebuilds it as an unidentified screen with the given group info
	 *
	 * @param runtimeScreenInputStream
	 * @param groupInfo
	 * @return "reconstructed" GXRuntimeScreen object from the input stream.
	 */
	public static GXRuntimeScreen getRuntimeScreenWithGroupInfo(InputStream runtimeScreenInputStream, List<GXBasicEntityInfo> groupInfo) {
		XStream xstream = GXXStreamFactory.createDeserializer();
		// The cast throws ClassCastException if the XML describes an object of another type.
		GXRuntimeScreen rtScreen = (GXRuntimeScreen) xstream.fromXML(runtimeScreenInputStream);
		// The host screen, windows, direction flags, language, fields and other state are passed
		// through from the deserialized screen. Entity info is replaced by unidentifiedScreen and
		// group info by the argument, so identification-dependent code sees an unmatched screen in
		// those groups.
		return new GXRuntimeScreen(
				rtScreen.getHostScreen(),
				rtScreen.getWindows(),
				GXBasicEntityInfo.unidentifiedScreen(),
				rtScreen.isRightToLeft(),
				rtScreen.isRightToLeftTabbing(),
				rtScreen.isRightToLeftTyping(),
				rtScreen.getLanguage(),
				rtScreen.isWindowOnly(),
				groupInfo,
				rtScreen.getTransforms(),
				rtScreen.getFields(),
				rtScreen.getAttributePositions(),
                rtScreen.getTopRevision(),
                rtScreen.getContentRetieverState());

	}


	/**
	 * Returns the screen exactly as deserialized, keeping its stored identification and group
	 * info, unlike getRuntimeScreenWithGroupInfo.
	 */
	public static GXRuntimeScreen getRuntimeScreen(InputStream runtimeScreenInputStream) {
		XStream xstream = GXXStreamFactory.createDeserializer();
		return (GXRuntimeScreen) xstream.fromXML(runtimeScreenInputStream);
	}

	/**
	 * Example: (3, 10, 8) gives an empty pattern identifier whose area starts at row 3, column 10
	 * and spans 8 characters.
	 */
	public static GXAbsPatternIdentifier getPatternScreenArea(int row, int col, int length) {
		GXAbsPatternIdentifier patternScreenArea = new GXEmptyPatternIdentifier();
		patternScreenArea.setArea(new GXScreenAreaPositionLength(new GXPosition(row, col), length));
		return patternScreenArea;
	}

	/**
	 * Example: (5, 2) yields a group of priority 5 holding two blank text identifiers; a zero or
	 * negative count skips the loop and sets an empty list.
	 */
	public static GXScreenGroupEntity createDummyScreenGroup(int priority, int identifiersCount) {
		GXScreenGroupEntity sg = new GXScreenGroupEntity();
		sg.setPriority(priority);
		List<GXIdentifier> identifiers = new ArrayList<GXIdentifier>();
		for (int i = 0; i < identifiersCount; i++) {
			identifiers.add(new GXTextIdentifier());
		}
		sg.setIdentifiers(identifiers);
		return sg;
	}

	/**
	 * Mutates the given group and returns that same object, so calls can be chained.
	 */
	public static GXScreenGroupEntity addScreenGroupPattern(GXScreenGroupEntity screenGroup, GXAbsPatternIdentifier patternScreenNameArea, List<GXAbsPatternIdentifier> patternScreenIdentifiersList) {
		GXScreenGroupPattern screenPattern = new GXScreenGroupPattern();
		screenPattern.setPatternScreenName(patternScreenNameArea);
		// Copies into a fresh ArrayList, so later changes to the caller's list do not alter the
		// pattern's list.
		List<GXAbsPatternIdentifier> patternIdentifiers = new ArrayList<GXAbsPatternIdentifier>();
		for (int i = 0; i < patternScreenIdentifiersList.size(); i++) {
			patternIdentifiers.add(patternScreenIdentifiersList.get(i));
		}
		screenPattern.setPatternIdentifiers(patternIdentifiers);
		// Input-field creation and input-name suggestion are both switched on for every pattern
		// built here.
		screenPattern.setCreateInputFields(true);
		screenPattern.setSuggestInputNames(true);
		screenGroup.setScreenPattern(screenPattern);
		return screenGroup;
	}
}
