/*
 * Reads a sequence file and a transcript file, then, for each transcript, finds the longest
 * stop-free stretch in three translated frames of its sequence. That stretch's nucleotide start
 * and end are set on the transcript, and each transcript is written as GFF to the transcript file
 * name plus "_coding.gff".
 */
package lorlaLio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class ModifyCufflinksToCoding {

	/**
	 * Arguments in order: the sequence file, the transcript file and the genetic code file.
	 */
	public static void main(String[] args) throws Exception{
		HashMap<String,String> sequences=readSeqs(args[0]);
		HashMap<String,EvaluateJunctions.Transcript> cuffMap=EvaluateCufflinks2a.readTranscripts(args[1]);
		HashMap<String,Character> code = Tools.getCode(args[2]);
		PrintWriter out=new PrintWriter(args[1]+"_coding.gff");
		Iterator<String> it=cuffMap.keySet().iterator();
		while(it.hasNext()){
			String id=it.next();
			EvaluateJunctions.Transcript t=cuffMap.get(id);
			String seq=t.getSequence(sequences);
			int maxlen=0;
			int maxStart=0;
			int maxEnd=0;
			// Each offset i shifts the coordinates by i nucleotides; only a strictly longer
			// stretch replaces the best, so ties keep the earlier frame.
			for(int i=0; i<3; i++){
				String tfw = Tools.translate(i, seq, code, false, false);
				int[] longestStartEndFw=getLongestStartEnd(tfw);
				int lenFw=longestStartEndFw[1]-longestStartEndFw[0];
				if(lenFw>maxlen){
					maxlen=lenFw; maxStart=i+longestStartEndFw[0]; maxEnd=i+longestStartEndFw[1];
				}
			}
			// coordinates on the minus strand are mirrored
			if(!t.getStrand()){
				// Example: with length 100, start 10 and end 40 become start 60 and end 90.
				int temp=seq.length()-maxStart;
				maxStart=seq.length()-maxEnd;
				maxEnd=temp;
			}
			t.setStartEnd(maxStart, maxEnd);
			t.writeGff(out);
		}
		out.close();
	}

	/**
	 * Example: "AMKL*Q" starts at M (1) and ends at 4, plus the stop, so it returns {3,15}; with
	 * no positive length it returns {-3,-3}.
	 */
	private static int[] getLongestStartEnd(String tfw) {
		String[] parts=tfw.split("\\*", -1);
		int start=-1;
		int end=-1;
		int max=0;
		int offset=1;
		for(int i=0; i<parts.length; i++){
			int tempStart=offset-1;
			int loc;
			for(loc=0; loc<parts[i].length(); loc++){
				if(parts[i].charAt(loc)=='M'){
					break;
				}
			}
			tempStart+=loc;
			int tempEnd=offset+parts[i].length()-1;
			int len=tempEnd-tempStart;
			if(len==0 && i==0){ // first segment has no M: take it from its beginning
				tempStart-=loc;
				len+=loc;
			}
			if(len>max){
				max=len;
				start=tempStart;
				end=tempEnd;
				// Counts the stop codon, except for the last segment, which has no stop after it
				// (it is empty when the frame ends with a stop).
				if(i<parts.length-1) end++;
			}
			offset+=parts[i].length()+1;
		}
		return new int[]{start*3, end*3};
	}

	
	/**
	 * Reads FASTA text: the trimmed text after '>' is the key, and its lines are joined; a header
	 * with no sequence lines is dropped.
	 */
	private static HashMap<String, String> readSeqs(String file) throws IOException{
		BufferedReader reader=new BufferedReader(new FileReader(file));
		String line=null;
		HashMap<String,String> map=new HashMap<String,String>();
		StringBuffer sb=new StringBuffer();
		String id=null;
		while((line=reader.readLine())!=null){
			if(line.startsWith(">")){
				if(sb.length()>0) map.put(id, sb.toString());
				id=line.substring(1).trim();
				sb=new StringBuffer();
			}else{
				sb.append(line.trim());
			}
		}
		if(sb.length()>0) map.put(id, sb.toString());
		reader.close();
		return map;
	}

}
