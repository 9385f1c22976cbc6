// Stand-in for the host platform: where the installation keeps its files.
package de.evbenia.persistence.policies;

import java.io.File;

import de.evbenia.persistence.entities.Resource;

/**
 * Gives the instance area: the folder named by the system property "evbenia.instance.dir",
 * by default "instance" under the working directory.
 */
public class InstallDirStructurePolicy {

	/** A folder of resources, created when a resource is made in it. */
	public static class Area {
		public final File dir;

		Area(File dir) {
			this.dir = dir;
		}

		public Resource createResource(String name) {
			dir.mkdirs();
			return new Resource(new File(dir, name));
		}
	}

	private static final InstallDirStructurePolicy instance = new InstallDirStructurePolicy();

	public static InstallDirStructurePolicy getDefault() {
		return instance;
	}

	public Area getInstanceArea() {
		return new Area(new File(System.getProperty("evbenia.instance.dir", "instance")));
	}
}
