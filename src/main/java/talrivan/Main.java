package talrivan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main {
	/**
	 * <p>
	 *This program required 4 parameters
	 *First: comma separated string. When it will be an delimited ability string, 
	 *the second command specs, which ability contains the directory use
	 *Second: the directory contains the files, or the directory name's abilityname
	 *in the first params
	 *Third: a text file name which contains the file names, in this directory which will append to the 
	 *output. In this file can contain some special commands starting with *char
	 *A *CODE special command, to add some special number (short or byte) to message
	 **CODE B command adds number with one byte
	 **CODE S command adds number with short format
	 *For example:
	 **CODE B 1,2,3
	 **CODE S  4,56,6545
	 *Can used these command several times (and command mixing too) in one text file
	 *Fourth: Outpur file
	 *Optionally you can give a fifth param string. This string overrides
	 *the PHONE value of the first param. **Why give this ? **
	 * E.g. the disc have with ABILITY=phone1,phone2 phone attribute, but i just want to create pack only
	 * for phone2. Then i give this fifth param then work like the given ability string only contains 
	 * PHONE=phone2
	 * That is the goodness of it. 
	 * <p>
	 * When after the filename folows the ^ sign, then the file is added only if PHONE differs from all
	 * the following params. Otherwise the file is added only if PHONE equals one of the params after it.
	 * A line with only a filename is always added.
	 * </p>
	 */
	static String abilities; //from first param
	static String phone;   //from abilities
	static String directory; //from second param
	public static void main(String[] args) {
		System.out.println("*************** TalriVan start ***********************");
		if (args.length>3) {
	 		abilities=args[0];
	 		System.out.println("ABILITIES: "+abilities);
	 		// Takes the first PHONE value, up to the next comma; if there is none, phone stays
	 		// null until a fifth argument sets it.
	 		Pattern p=Pattern.compile("PHONE=([^,]*)");
	 		Matcher m=p.matcher(abilities);
	 		if (m.find()) {
	 			phone=m.group(1);
	 			System.out.println("PHONE: "+phone);
	 		}
	 		directory = args[1].trim();
		 	if (directory.startsWith("-a")) { // ha -a szerepel benne akkor meg kell nézni mi az az ability
		 		String aname = directory.substring(2).trim(); //ki levag a parametert
		 		System.out.println("Ability name which specifies dir: "+aname);
		 		// The ability name is used as a regex, and its value runs up to the next comma.
		 		p=Pattern.compile(aname+"=([^,]*)");
		 		m=p.matcher(abilities);
		 		if (m.find()) {
		 			dir=m.group(1);
		 		} else {
		 			System.out.println("Nincs ilyen ability");
		 			System.out.println("*************** TalriVan ends ************************");
		 			return;
		 		}
		 	} else {
		 		if (directory.startsWith("-d")) {
		 			dir =  directory.substring(2).trim();
		 		} else dir = directory;
		 	}
	 		System.out.println("DIR: "+dir);
	 		outname=args[3];
	 		System.out.println("Output file: "+outname);
	 		// The fifth argument replaces the PHONE found in the ability string, so the list is
	 		// filtered for that phone alone.
	 		if (args.length>=5) {
	 			phone=args[4];
	 		}
	 		// The directory is joined to the names directly, so it must end with a separator.
	 		readInList(dir+args[2]);
		} else if (args.length==2) {
			// With two arguments, each comma-separated ability is written on its own line of the
			// file named by the second argument.
			makePropertyFile(args);
		} else printUsage();
		System.out.println("*************** TalriVan ends ************************");
	}
	
	static void makePropertyFile(String args[]) {
		String abilities = args[0];
		String[] tokens = abilities.split(",");
		try {
			FileWriter fout = new FileWriter(args[1]);
			BufferedWriter bw = new BufferedWriter(fout);
			for (int i=0;i<tokens.length;i++) {
				bw.write(tokens[i]+"\n");
			}
			bw.flush();
			fout.close();
		} catch (Exception e) {e.printStackTrace();}			
	}
	
	static void readInList(String listName) {
		try {
			// One output stream gets every *CODE block and file record, in list order.
			fout = new FileOutputStream(outname);
			OUT = new DataOutputStream(fout);
			
			BufferedReader reader = new BufferedReader(new FileReader(listName));
			String line;
			boolean addToList = false;
			while ((line=reader.readLine())!=null) {
				line = line.trim();
				if (line.startsWith("//") || line.length()==0) {
					continue;
				}
				if (line.startsWith("*")) {
					if (line.startsWith("*CODE")) {
						runCODE(line);
					}
					continue;
				}
				String tokens[]=line.split(" ");
				if (tokens.length>1) {
					if (tokens[1].equals("^")) {
						addToList = true;
						// A "^" line is added only if phone differs from every name after it; the
						// loop stops at the first match.
						for (int i=2;(i<tokens.length)&&(addToList);i++) {
							addToList = !tokens[i].equals(phone);
						}
					} else {
						addToList = false;
						// Added only if phone equals one of the names; a null phone never matches.
						for (int i=1;(i<tokens.length)&&(!addToList);i++) {
							addToList = tokens[i].equals(phone);
						}
					}
				} else addToList = true;
					if (addToList) packFile(tokens[0]);
			}
			reader.close();
			OUT.flush();
			fout.close();
		}catch (Exception e) {
			System.out.println("Error,when reading list file !!!");
		}
	}
	//Command e.g. *CODE S 1,2,4,5
	static void runCODE(String line) {
		System.out.println("RUNCODE ********************************************");
		try {
			String parts[] = line.split(" ");
			String codes="";
			// Tokens after the type are joined, so "4, 56" becomes "4,56".
			for (int i=2;i<parts.length;i++) {
				codes=codes+parts[i];
			}
			String toCode[]=codes.split(",");
			int szorzo=1;
			if (parts[1].equals("B")) {
				szorzo=1;
			} else if (parts[1].equals("S")) {
				szorzo=2;
			}
			// A 4-byte count comes first; "*CODE S 4,56" writes 2 and then two shorts, 8 bytes in
			// all.
			OUT.writeInt(toCode.length);
			parts[1].trim();
			System.out.println(toCode.length);
			for (int i=0;i<toCode.length;i++) {
				if (parts[1].equals("B")) {
					OUT.writeByte(Integer.parseInt(toCode[i].trim()));
				} else if (parts[1].equals("S")) {
					OUT.writeShort(Integer.parseInt(toCode[i].trim()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	static Vector fileList=new Vector();
	static String dir;
	static String outname;
	static FileOutputStream fout;
	static DataOutputStream OUT;
	static void packFile(String nev) {
		try {
			byte buf[]=new byte[4096];
			File f_in = new File(dir+nev);
			int hossz = (int)f_in.length();
			// Each record is a 4-byte length taken before copying, followed by the raw bytes.
			OUT.writeInt(hossz);
			FileInputStream fis = new FileInputStream(f_in);
			int read;
			while((read=fis.read(buf))>=0) OUT.write(buf, 0, read);
			fis.close();
			OUT.flush();
		} catch (Exception e) {
			System.out.println("Gaz van kiiratasnal !!!");
			e.printStackTrace();
		}
	}
	private static void printUsage() {
		System.out.println("I need 4 or more parameters, sorry.");
	}
}
