package com.misalio.stringsearch;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Runs sequence comparisons with outside programs.
 */
public class StringSearch {

	public StringSearch() {
	}

	/**
	 * Aligns two sequences with the blast 2 sequences program: both are written
	 * to temporary FASTA files and the program is run as
	 * <code>program -p blastn -i file1 -j file2</code>.
	 * @return all that the program printed on its standard output, "" for a
	 *         null sequence
	 */
	public String RunBlast2Seqs(String seq1, String seq2, File program) throws IOException, InterruptedException {
		if (seq1 == null || seq2 == null || program == null) {
			return "";
		}
		File f1 = writeFasta("seq1", seq1);
		File f2 = writeFasta("seq2", seq2);
		try {
			ProcessBuilder pb = new ProcessBuilder(program.getPath(), "-p", "blastn",
					"-i", f1.getPath(), "-j", f2.getPath());
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process p = pb.start();
			String out = new String(p.getInputStream().readAllBytes());
			p.waitFor();
			return out;
		} finally {
			f1.delete();
			f2.delete();
		}
	}

	private File writeFasta(String name, String seq) throws IOException {
		File f = File.createTempFile(name, ".fa");
		FileWriter fw = new FileWriter(f);
		fw.write(">" + name + "\n" + seq + "\n");
		fw.close();
		return f;
	}
}
