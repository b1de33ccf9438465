// Stand-in for Chronon's recording folder generator (not the maker's code): the type that start() takes.
package org.chronon.recorder;

public interface IRecordingDirGenerator {
}
