UPDATE ReferenceType SET name = 'Reporting guidelines' WHERE _id = 1;
UPDATE ChecklistItem SET name = 'Complete reaction conditions, with buffer and enzyme concentrations' WHERE uid = '7.1';
INSERT OR IGNORE INTO Reference (_id, authors, name, reference, linkURL, active, position) VALUES (7, 'Ito J', 'Digital and real-time PCR compared', 'Journal of Assays 20:200-212', 'http://www.example.org/references/7', 1, 4);
INSERT OR IGNORE INTO ReferenceXReferenceType (_id, referenceID, referenceTypeID) VALUES (8, 7, 2);
