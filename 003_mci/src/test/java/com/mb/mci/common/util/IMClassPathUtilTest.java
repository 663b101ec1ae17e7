package com.mb.mci.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class IMClassPathUtilTest {

	/** One classpathentry per file of the folder; a path that is no folder gives null. */
	@Test
	public void listsAnEntryPerFile() throws Exception {
		File dir = Files.createTempDirectory("libs").toFile();
		File jar = new File(dir, "a.jar");
		try {
			jar.createNewFile();
			String entries = IMClassPathUtil.generateLibClasspath(dir.getPath(), "AD");
			assertEquals("\t <classpathentry pdName=\"AD\" path=\"../../libs/" + dir.getName() + "/a.jar\" /> \n", entries);
			assertNull(IMClassPathUtil.generateLibClasspath(jar.getPath(), "AD"));
		} finally {
			jar.delete();
			dir.delete();
		}
	}
}
