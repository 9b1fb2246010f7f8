package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.NoteRecord;

/**
 * Declares insert, lookup by row id, update, delete and full listing for NoteRecord rows.
 */
public interface RecordNoteDAO extends BaseDAO {
    
    public long insertNote(NoteRecord rnr);
    
    public List getAllApplications();
    
    public NoteRecord getNote(Long rowId);
    
    public void deleteApplication(long rowId);
    
    public void updateNote(NoteRecord rnr);
}
