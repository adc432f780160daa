/*
 * One row of AxiomCollector's event query, with IRIs cut to local names and the node and terminal
 * names turned into integers used for sorting.
 */
package unnamed;

import com.hp.hpl.jena.rdf.model.RDFNode;

public class InfoEvento{

    private String evt, nt, t, str, idEvt;
    private int indNT, indT;

    
    /**
     * evt keeps the text after the last '#', and nt and t the text after the last '/'. Each index
     * takes the name from position 2, drops the first '_', and parses the result. For example,
     * "ab12_5" gives "12" + "5" = 125. A name without '_', or with non-digits in those parts,
     * throws.
     */
    public InfoEvento (RDFNode evt, RDFNode nt, RDFNode t, RDFNode str){
    	int indNumber = 
    		evt.toString().lastIndexOf('#') +1;
    	int indBarNT = 
    		nt.toString().lastIndexOf('/') +1;
    	int indBarT = 
    		t.toString().lastIndexOf('/') +1;
    	
    	this.evt = evt.toString().substring(indNumber);
        this.nt = nt.toString().substring(indBarNT);
        this.t = t.toString().substring(indBarT);
        this.str = str.toString();
        this.idEvt = this.evt + this.nt;

        //index p nt
        int indSubl = this.nt.indexOf('_');
        this.indNT = Integer.parseInt(this.nt.substring(2, indSubl) + this.nt.substring(indSubl + 1));

        //index p T
        indSubl = this.t.indexOf('_');
        this.indT = Integer.parseInt(this.t.substring(2, indSubl) + this.t.substring(indSubl + 1));

    }

    public InfoEvento (){
        	
    }
    
    
    public String getEvento (){
        return this.evt;
    }
    
    public String getNT (){
        return this.nt;
    }
    
    public String getT (){
        return this.t;
    }
    
    public String getStrT (){
        return this.str;
    }
    
    public String getIdEvt(){
        return this.idEvt;
    }
    
    public int getIndNT(){
        return this.indNT;
    }    
    
    public int getIndT(){
        return this.indT;
    }
}//classe InfoEvento
